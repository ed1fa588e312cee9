// Stand-in for ZBar (net.sourceforge.zbar): a small working replacement; one decoded symbol.
package net.sourceforge.zbar;

public class Symbol {

	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
