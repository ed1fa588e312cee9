/*
 * Turns one order-history SOAP element into a flat record and exposes the same 17 values back
 * through the KvmSerializable index interface. The constructor looks up each element name on its
 * own. Text values are copied, and numeric values are parsed, so a missing element leaves its
 * field null or zero. getProperty, getPropertyInfo and getPropertyCount share one index order, 0
 * to 16, so a field added or moved must change all three together.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

/**
 * Plain data holder with public mutable fields, filled once by the SoapObject constructor and read
 * back by index.
 */
public class OrderHistory implements KvmSerializable {
	public String startDate;
	public String endDate;
	/**
	 * Comes from the "Amount" element, parsed as a double, so the text "12.50" gives 12.5; stays
	 * 0.0 when the element is absent.
	 */
	public double amount;
	public double discountAmount;
	public String terminalIslemNo;
	public String terminalBatchNo;
	public String merchantName;
	public String hGSNo;
	/**
	 * Parsed with Integer.parseInt, so only whole-number text such as "42" is accepted; "42.0"
	 * throws NumberFormatException out of the constructor.
	 */
	public int topupCardId;
	public String maskedCardNo;
	public String billInstitutionName;
	public String billPaymentFieldName;
	public String billPaymentFieldValue;
	public String billLastPaymentDate;
	public double transactionAmount;
	/**
	 * Left at 0 when "TransactionType" is missing, so an absent value reads the same as a sent 0.
	 */
	public int transactionType;
	public int orderResult;

	/**
	 * Holds only compile-time int constants, so they are read as OrderHistory.OrderTypes.X without
	 * any instance; the values run from -1 to 7.
	 */
	public class OrderTypes {
		public final static int All                 = -1;
		public final static int CardAddition        = 0;
		public final static int DynamicQRPayment    = 1;
		public final static int StaticQRPayment     = 2;
		public final static int CepNakitTopUp       = 3;
		public final static int CardActivation      = 4;
		public final static int ResetMpinWithCC     = 5;
		public final static int JetonmatikPayment   = 6;
		public final static int HGS                 = 7;
	}

	

	/**
	 * Leaves every String null and every number zero.
	 */
	public OrderHistory(){}

	/**
	 * Each element is handled in its own independent block, so elements may be missing or arrive
	 * in any order without affecting the others.
	 */
	public OrderHistory(SoapObject orderHistoryObj) {


		// A null input yields the same empty record as the no-arg constructor instead of throwing.
		if (orderHistoryObj==null)
			return;

		if (orderHistoryObj.hasProperty("StartDate")) {
			Object obj = orderHistoryObj.getProperty("StartDate");
			// The exact-class check comes first, and toString gives the primitive's text. A value
			// that is neither a SoapPrimitive nor a String is silently ignored and the field keeps
			// its default.
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.startDate = j.toString();
			}else if (obj!=null && obj instanceof String){
				this.startDate = (String)obj;
			}
		}
		if (orderHistoryObj.hasProperty("EndDate")) {
			Object obj = orderHistoryObj.getProperty("EndDate");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.endDate = j.toString();
			}else if (obj!=null && obj instanceof String){
				this.endDate = (String)obj;
			}
		}
		if (orderHistoryObj.hasProperty("Amount")) {
			Object obj = orderHistoryObj.getProperty("Amount");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// An empty or non-numeric text makes Double.parseDouble throw, which aborts the
				// whole constructor, so any fields after this one stay unset.
				this.amount = Double.parseDouble(j.toString());
			}else if (obj!=null && obj instanceof Number){
				this.amount = (Double)obj;
			}
		}
		if (orderHistoryObj.hasProperty("DiscountAmount")) {
			Object obj = orderHistoryObj.getProperty("DiscountAmount");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.discountAmount = Double.parseDouble(j.toString());
			}else if (obj!=null && obj instanceof Number){
				this.discountAmount = (Double)obj;
			}
		}
		if (orderHistoryObj.hasProperty("TerminalIslemNo")) {
			Object obj = orderHistoryObj.getProperty("TerminalIslemNo");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.terminalIslemNo = j.toString();
			}else if (obj!=null && obj instanceof String){
				this.terminalIslemNo = (String)obj;
			}
		}
		if (orderHistoryObj.hasProperty("TerminalBatchNo")) {
			Object obj = orderHistoryObj.getProperty("TerminalBatchNo");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.terminalBatchNo = j.toString();
			}else if (obj!=null && obj instanceof String){
				this.terminalBatchNo = (String)obj;
			}
		}
		if (orderHistoryObj.hasProperty("MerchantName")) {
			Object obj = orderHistoryObj.getProperty("MerchantName");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.merchantName = j.toString();
			}else if (obj!=null && obj instanceof String){
				this.merchantName = (String)obj;
			}
		}
		if (orderHistoryObj.hasProperty("HGSNo")) {
			Object obj = orderHistoryObj.getProperty("HGSNo");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.hGSNo = j.toString();
			}else if (obj!=null && obj instanceof String){
				this.hGSNo = (String)obj;
			}
		}
		if (orderHistoryObj.hasProperty("TopupCardId")) {
			Object obj = orderHistoryObj.getProperty("TopupCardId");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.topupCardId = Integer.parseInt(j.toString());
			}else if (obj!=null && obj instanceof Number){
				this.topupCardId = (Integer)obj;
			}
		}
		if (orderHistoryObj.hasProperty("MaskedCardNo")) {
			Object obj = orderHistoryObj.getProperty("MaskedCardNo");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.maskedCardNo = j.toString();
			}else if (obj!=null && obj instanceof String){
				this.maskedCardNo = (String)obj;
			}
		}
		if (orderHistoryObj.hasProperty("BillInstitutionName")) {
			Object obj = orderHistoryObj.getProperty("BillInstitutionName");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.billInstitutionName = j.toString();
			}else if (obj!=null && obj instanceof String){
				this.billInstitutionName = (String)obj;
			}
		}
		if (orderHistoryObj.hasProperty("BillPaymentFieldName")) {
			Object obj = orderHistoryObj.getProperty("BillPaymentFieldName");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.billPaymentFieldName = j.toString();
			}else if (obj!=null && obj instanceof String){
				this.billPaymentFieldName = (String)obj;
			}
		}
		if (orderHistoryObj.hasProperty("BillPaymentFieldValue")) {
			Object obj = orderHistoryObj.getProperty("BillPaymentFieldValue");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.billPaymentFieldValue = j.toString();
			}else if (obj!=null && obj instanceof String){
				this.billPaymentFieldValue = (String)obj;
			}
		}
		if (orderHistoryObj.hasProperty("BillLastPaymentDate")) {
			Object obj = orderHistoryObj.getProperty("BillLastPaymentDate");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.billLastPaymentDate = j.toString();
			}else if (obj!=null && obj instanceof String){
				this.billLastPaymentDate = (String)obj;
			}
		}
		if (orderHistoryObj.hasProperty("TransactionAmount")) {
			Object obj = orderHistoryObj.getProperty("TransactionAmount");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Parsed the same way as Amount, so "99.9" becomes 99.9 and an absent element
				// leaves 0.0.
				this.transactionAmount = Double.parseDouble(j.toString());
			}else if (obj!=null && obj instanceof Number){
				this.transactionAmount = (Double)obj;
			}
		}
		if (orderHistoryObj.hasProperty("TransactionType")) {
			Object obj = orderHistoryObj.getProperty("TransactionType");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.transactionType = Integer.parseInt(j.toString());
			}else if (obj!=null && obj instanceof Number){
				this.transactionType = (Integer)obj;
			}
		}
		if (orderHistoryObj.hasProperty("OrderResult")) {
			Object obj = orderHistoryObj.getProperty("OrderResult");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// The last element read; a parse failure in any earlier numeric block means this
				// point is never reached.
				this.orderResult = Integer.parseInt(j.toString());
			}else if (obj!=null && obj instanceof Number){
				this.orderResult = (Integer)obj;
			}
		}

		
		
		
	}

	@Override
	public Object getProperty(int index) {
		// Indices follow the order used by getPropertyInfo, and numeric fields come back
		// autoboxed. Any index outside 0 to 16 returns null.
		switch(index){
		case 0:
			return this.startDate;
		case 1:
			return this.endDate;
		case 2:
			return this.amount;
		case 3:
			return this.discountAmount;
		case 4:
			return this.terminalIslemNo;
		case 5:
			return this.terminalBatchNo;
		case 6:
			return this.merchantName;
		case 7:
			return this.hGSNo;
		case 8:
			return this.topupCardId;
		case 9:
			return this.maskedCardNo;
		case 10:
			return this.billInstitutionName;
		case 11:
			return this.billPaymentFieldName;
		case 12:
			return this.billPaymentFieldValue;
		case 13:
			return this.billLastPaymentDate;
		case 14:
			return this.transactionAmount;
		case 15:
			return this.transactionType;
		case 16:
			return this.orderResult;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in getProperty and getPropertyInfo. A larger value would
		// hand the serializer indices that return null and an unfilled info.
		return 17;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "StartDate";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "EndDate";
			break;
		case 2:
			info.type = Double.class;
			info.name = "Amount";
			break;
		case 3:
			info.type = Double.class;
			info.name = "DiscountAmount";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "TerminalIslemNo";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "TerminalBatchNo";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "MerchantName";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "HGSNo";
			break;
		case 8:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "TopupCardId";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "MaskedCardNo";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "BillInstitutionName";
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "BillPaymentFieldName";
			break;
		case 12:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "BillPaymentFieldValue";
			break;
		case 13:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "BillLastPaymentDate";
			break;
		case 14:
			info.type = Double.class;
			info.name = "TransactionAmount";
			break;
		case 15:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "TransactionType";
			break;
		case 16:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "OrderResult";
			break;
		}

	}

	@Override
	public void setProperty(int index, Object value) {

	}
}
