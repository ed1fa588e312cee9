/*
 * Keeps an issuer socket URL and a last-update time, persisting both under a per-instance
 * namespace in a PersistentStore. load builds the namespace and prefers a stored 6-byte address
 * over the personalisation default. The constructor formats that address and reads the stored
 * timestamp. updateUrl and markUpdated change the in-memory value first and then save it, and a
 * failed save is ignored.
 */
package com.calrolix.mpl.issuer;

import com.calrolix.currency.ByteUtils;
import com.calrolix.mpl.vmpa.VmpaInstanceData;
import com.calrolix.persistence.PersistentStore;
import com.calrolix.persistence.PersistentStoreException;
import com.calrolix.secureelement.SeConnectionException;

public class IssuerConfig {

	private static final String URL_KEY = "ISSUER_URL";
	private static final String UPDATE_KEY = "LATEST_UPDATE";

	private PersistentStore store;
	
	protected String namespace;
	
	private String url;
	
	private long latestUpdate = 0;

	private IssuerConfig(PersistentStore store,String namespace,byte[] defaultUrl){
		this.store = store;
		this.namespace = namespace;
		byte[] tmp = null;
		url = formatUrl(defaultUrl);
		try{
			tmp = store.loadRecord(namespace, UPDATE_KEY);
		} catch (PersistentStoreException e){
			tmp = null;
		}
		if (tmp!=null){
			latestUpdate = ByteUtils.readLong(tmp, 0, tmp.length);
		} else {
			// With no stored timestamp, or a failed read, construction stamps the current time and
			// saves it, so a first load counts as an update.
			markUpdated();
		}
	}

	public static IssuerConfig load(PersistentStore store,VmpaInstanceData personalisation) throws SeConnectionException{
		String namespace = "issuer_configuration_"+ByteUtils.toHex(personalisation.getNamespaceBytes(),"");
		byte[] tmp = null;
		try{
			tmp = store.loadRecord(namespace, URL_KEY);
		} catch (PersistentStoreException e){
			tmp = null;
		}
		byte[] urlData = tmp==null?personalisation.getDefaultUrl():tmp;
		IssuerConfig config = new IssuerConfig(store,namespace,urlData);

		return config;
	}
	
	private String formatUrl(byte[] urlData){
		String one = Integer.toString(urlData[0]&0xff);
		String two = Integer.toString(urlData[1]&0xff);
		String three = Integer.toString(urlData[2]&0xff);
		String four = Integer.toString(urlData[3]&0xff);
		String port = Integer.toString(ByteUtils.readUnsignedShort(urlData, 4));
		return "socket://"+one+"."+two+"."+three+"."+four+":"+port;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * data must hold 6 bytes from off. The URL changes in memory even if saving fails.
	 */
	public void updateUrl(byte[] data, int off) {
		byte[] urlData = new byte[6];
		System.arraycopy(data, off, urlData, 0, 6);

		this.url = formatUrl(urlData);
		
		try{
			store.saveRecord(namespace, URL_KEY, urlData);
		} catch (PersistentStoreException e){
			// ignore
		}
	}

	public long getLatestUpdate() {
		return latestUpdate;
	}

	public void markUpdated() {
		latestUpdate = System.currentTimeMillis();
		byte[] tmp = new byte[8];
		ByteUtils.writeLong(latestUpdate, tmp, 0);
		try{
			store.saveRecord(namespace, UPDATE_KEY, tmp);
		} catch (PersistentStoreException e){
			// ignore
		}
	}

}
