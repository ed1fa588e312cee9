/*
 * Reads every personalised item of one applet instance in a single pass and keeps the results in a
 * holder that offers only getters. The mandatory items are fetched with getData directly, so their
 * failure ends the read; the rest go through optional, which turns an applet error into null but
 * lets a connection failure through. Some items are checked or derived on the way: length limits
 * for the issuer address and the IURO, the AID used when no namespace is personalised, and the
 * select template built from the AID. Only a read that gets to the end marks the applet as paired.
 */
package com.calrolix.mpl.vmpa;

import com.calrolix.currency.ByteUtils;
import com.calrolix.lokmpl.Currency;
import com.calrolix.mpl.apdu.VmpaModeControl;
import com.calrolix.mpl.applet.PasscodeApplet;
import com.calrolix.mpl.common.CurrencyImpl;
import com.calrolix.mpl.common.EmvTags;
import com.calrolix.mpl.issuer.IuroData;
import com.calrolix.secureelement.SeConnectionException;

import java.io.UnsupportedEncodingException;

/**
 * Personalisation of the VMPA instance, read once with GET DATA during pairing. The currency, the
 * configuration, the capabilities and the log format must be present; every other item is
 * optional and null when the applet reports it missing. The IURO counts as missing without the
 * issuer address, because issuer updates need both.
 * <pre>
 * 9F51 currency            9F5D delta currency     9F57 country code
 * 9F68 configuration       9F55 capabilities       9F4F log format
 * 9F54 IURO                9F5C MAID               9F4D log entry (read by readRecordInfo)
 * DF11 partial PAN         DF12 customer id        DF13 product id        DF14 service id
 * DF15 customer support    DF16 issuer URL         DF17 issuer greeting
 * DF18 issuer address (IPv4 and port, 6 bytes)     DF19 issuer namespace
 * DF1A DPA sign data       DF1B DPA flags
 * </pre>
 */
public class VmpaInstanceData {

	private static final int TAG_PARTIAL_PAN = 0xDF11;
	private static final int TAG_CUSTOMER_ID = 0xDF12;
	private static final int TAG_PRODUCT_ID = 0xDF13;
	private static final int TAG_SERVICE_ID = 0xDF14;
	private static final int TAG_SUPPORT_NUMBER = 0xDF15;
	private static final int TAG_ISSUER_URL = 0xDF16;
	private static final int TAG_ISSUER_GREETING = 0xDF17;
	private static final int TAG_ISSUER_ADDRESS = 0xDF18;
	private static final int TAG_NAMESPACE = 0xDF19;
	private static final int TAG_SIGN_DATA = 0xDF1A;
	private static final int TAG_DPA_FLAGS = 0xDF1B;

	private Currency currency;
	private Currency deltaCurrency;
	private byte[] terminalCountryCode;
	private VmpaConfig config;
	private VmpaCapabilities capabilities;
	private byte[] logFormat;
	private int logRecordCount;
	private IuroData iuro;
	private byte[] maid;
	private String partialPan;
	private String customerId;
	private byte[] productId;
	private byte[] serviceId;
	private IssuerInfo issuerInfo;
	private byte[] defaultUrl;
	private byte[] namespaceBytes;
	private byte[] signData;
	private byte flags;
	private byte[] modeData;

	/**
	 * Instances are made only by read, which fills the fields one by one.
	 */
	private VmpaInstanceData() {
	}

	/**
	 * The applet's channel must be open. A missing mandatory item, or any failure of the
	 * connection itself, throws SeConnectionException.
	 */
	public static VmpaInstanceData read(PasscodeApplet applet) throws SeConnectionException {
		VmpaInstanceData data = new VmpaInstanceData();

		// The first two bytes are read as an unsigned number and looked up as a currency code; a
		// missing item fails here through getData rather than becoming null.
		data.currency = CurrencyImpl.forCode(ByteUtils.readUnsignedShort(applet.getData(EmvTags.TAG_9F51), 0));
		data.config = new VmpaConfig(applet.getData(EmvTags.TAG_9F68));
		data.capabilities = new VmpaCapabilities(applet.getData(EmvTags.TAG_9F55));
		data.logFormat = applet.getData(EmvTags.TAG_9F4F);

		byte[] value = optional(applet, EmvTags.TAG_9F5D);
		// Same decoding as the main currency, but absence leaves deltaCurrency null instead of
		// ending the read.
		data.deltaCurrency = value == null ? null : CurrencyImpl.forCode(ByteUtils.readUnsignedShort(value, 0));

		// the country also selects the amount format of the euro
		data.terminalCountryCode = optional(applet, EmvTags.TAG_9F57);
		if (data.terminalCountryCode != null) {
			// Called only when the country is present; nothing from it is stored in this object.
			CurrencyImpl.detectLocale(data.terminalCountryCode);
		}

		try {
			// The log count comes from the record information rather than from GET DATA, so it has
			// its own error handling with the same rule as optional.
			data.logRecordCount = applet.readRecordInfo();
		} catch (SeConnectionException e) {
			// Status word 0 marks a failure of the connection, which must end the read; any status
			// word from the applet means the log is absent and counts as zero records.
			if (e.getStatusWord() == 0) {
				throw e;
			}
			data.logRecordCount = 0;
		}

		// issuer updates need both the IURO and the issuer's address
		value = optional(applet, TAG_ISSUER_ADDRESS);
		// The address must hold at least six bytes, four of IPv4 and two of port, and shorter
		// values count as missing. It is read before the IURO because the IURO test below depends
		// on it.
		data.defaultUrl = (value == null || value.length < 6) ? null : value;
		value = optional(applet, EmvTags.TAG_9F54);
		// The IURO is dropped when shorter than four bytes or when defaultUrl is null, so a
		// non-null getIuro always comes with a non-null getDefaultUrl.
		data.iuro = (value == null || value.length < 4 || data.defaultUrl == null) ? null : new IuroData(value);
		data.maid = optional(applet, EmvTags.TAG_9F5C);
		// text decodes as UTF-8 and passes null through for a missing item.
		data.partialPan = text(optional(applet, TAG_PARTIAL_PAN));
		data.customerId = text(optional(applet, TAG_CUSTOMER_ID));
		data.productId = optional(applet, TAG_PRODUCT_ID);
		data.serviceId = optional(applet, TAG_SERVICE_ID);

		// IssuerInfo is always created, even when all three of its items are missing, so
		// getIssuerInfo never returns null after read; it is then given three nulls.
		data.issuerInfo = new IssuerInfo();
		data.issuerInfo.setCustomerSupportNumber(text(optional(applet, TAG_SUPPORT_NUMBER)));
		data.issuerInfo.setIssuerUrl(text(optional(applet, TAG_ISSUER_URL)));
		data.issuerInfo.setIssuerGreeting(text(optional(applet, TAG_ISSUER_GREETING)));

		// without its own namespace the issuer configuration is kept under the AID
		data.namespaceBytes = optional(applet, TAG_NAMESPACE);
		if (data.namespaceBytes == null) {
			// The AID is taken as a hex string and turned into its bytes, so a missing namespace
			// still yields a value derived from the AID.
			data.namespaceBytes = ByteUtils.fromHex(applet.getAid());
		}
		data.signData = optional(applet, TAG_SIGN_DATA);
		value = optional(applet, TAG_DPA_FLAGS);
		// Only the first byte of the DPA flags is kept; an absent or empty item gives 0, the same
		// as no flag set.
		data.flags = (value == null || value.length == 0) ? 0 : value[0];

		// the PPSE entry that makes this instance selectable
		data.modeData = VmpaModeControl.encodeSelectTemplate(applet.getAid());

		// the applet counts as paired with this application once its personalisation is read
		applet.setPaired(true);
		return data;
	}

	/**
	 * An applet error (a status word other than 90 00) means the item is not personalised.
	 */
	private static byte[] optional(PasscodeApplet applet, int tag) throws SeConnectionException {
		try {
			return applet.getData(tag);
		} catch (SeConnectionException e) {
			// Status word 0 is how a failure of the connection itself shows up, and it is passed
			// on; a real status word from the applet becomes null.
			if (e.getStatusWord() == 0) {
				throw e;
			}
			return null;
		}
	}

	private static String text(byte[] value) {
		if (value == null) {
			return null;
		}
		try {
			// Every Java platform must support UTF-8, so the catch only satisfies the checked
			// exception.
			return new String(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public Currency getCurrency() {
		return currency;
	}

	public Currency getDeltaCurrency() {
		return deltaCurrency;
	}

	public byte[] getTerminalCountryCode() {
		return terminalCountryCode;
	}

	public VmpaConfig getConfig() {
		return config;
	}

	public VmpaCapabilities getCapabilities() {
		return capabilities;
	}

	public boolean isCdcvmSupported() {
		// Exposes the package-private VmpaConfig flag to callers outside the package; config is
		// set by read and is never null on an instance.
		return config.isCdcvmSupported();
	}

	public byte[] getLogFormat() {
		return logFormat;
	}

	public int getLogRecordCount() {
		return logRecordCount;
	}

	public IuroData getIuro() {
		return iuro;
	}

	/**
	 * The same as getIuro.
	 */
	public IuroData getIuroData() {
		return iuro;
	}

	public byte[] getMaid() {
		return maid;
	}

	public String getPartialPan() {
		return partialPan;
	}

	public String getCustomerId() {
		return customerId;
	}

	public byte[] getProductId() {
		return productId;
	}

	public byte[] getServiceId() {
		return serviceId;
	}

	public IssuerInfo getIssuerInfo() {
		return issuerInfo;
	}

	public byte[] getDefaultUrl() {
		return defaultUrl;
	}

	public byte[] getNamespaceBytes() {
		return namespaceBytes;
	}

	public byte[] getSignData() {
		return signData;
	}

	public byte getFlags() {
		return flags;
	}

	public byte[] getModeData() {
		return modeData;
	}
}
