/*
 * Turns a TLV-encoded account record into four strings. It checks an outer 0x77 template and then
 * a 0xBF5D template inside it, walks that inner template's child objects, and keeps the PAN,
 * account holder name, expiry date and CVV2 it finds. Unknown tags are skipped, and any field
 * whose tag never appears stays null. Objects are built only through parse, and the getters return
 * what parse set.
 */
package com.calrolix.mpl.common;

import com.calrolix.currency.BcdUtils;
import com.calrolix.lokmpl.visa.AccountDetails;
import com.calrolix.secureelement.SeConnectionException;

import java.io.UnsupportedEncodingException;

/**
 * Account details parsed from a TLV encoded response.
 */
public class ParsedAccountDetails implements AccountDetails {

    private static final int TAG_PAN = 0x5A;

    private static final int TAG_EXPIRY_DATE = 0x5F24;

    private static final int TAG_ACCOUNT_HOLDER = 0x5F20;

    private static final int TAG_CVV2 = 0xDF01;

    private static final int PAN_LENGTH = 16;

    private String primaryAccountNumber;

    private String accountHolder;

    private String expiryDate;

    private String cvv2;

    private ParsedAccountDetails() {
    }

    /**
     * Parse account details response record.
     *
     * @param accountDetails The response to parse.
     * @return Parsed account details.
     * @throws SeConnectionException Unexpected response format.
     */
    public static ParsedAccountDetails parse(byte[] accountDetails)
            throws SeConnectionException {
        ParsedAccountDetails parsedAccountDetails =
            new ParsedAccountDetails();

        if (accountDetails == null) {
            throw new SeConnectionException(null, "No account details.");
        }

        if (accountDetails[0] != 0x77) {
            throw new SeConnectionException(null, "Invalid response template returned.");
        }

        // A length byte of 0x81 means the real length is in the next byte, so p moves past it; for
        // 77 81 A0 the length becomes 0xA0 and p becomes 3.
        int template1Len = accountDetails[1] & 0xFF;
        int p = 2;
        if (0x81 == template1Len) {
            p++;
            template1Len = accountDetails[2] & 0xFF;
        }

        // An empty outer template is rejected before the inner tag bytes are read.
        if (0 == template1Len) {
            throw new SeConnectionException(null, "No account details.");
        }

        if (accountDetails[p] != (byte) 0xBF
            || accountDetails[p + 1] != (byte) 0x5D) {
            throw new SeConnectionException(null, "InvalidProtected block template returned.");
        }

        p += 2;
        // The inner length uses the same 0x81 long form as the outer length.
        int len = accountDetails[p++] & 0xFF;
        if (0x81 == len) {
            len = accountDetails[p++] & 0xFF;
        }

        // The walk is bounded by the inner template's own length, so any bytes after end are
        // ignored.
        int end = p + len;
        while (p < end) {
            int tag = accountDetails[p++] & 0xFF;
            // A first byte whose low five bits are all set starts a two-byte tag: 5F 24 gives
            // 0x5F24 and DF 01 gives 0xDF01, while 5A fails the test and stays 0x5A.
            if (0x1F == (tag & 0x1F)) {
                tag <<= 8;
                tag += accountDetails[p++] & 0xFF;
            }

            len = accountDetails[p++] & 0xFF;
            if (0x81 == len) {
                len = accountDetails[p++] & 0xFF;
            }

            switch (tag) {
                case TAG_PAN:
                    // The PAN value is packed BCD, and BcdUtils unpacks len bytes of it into a
                    // digit string.
                    String pan = BcdUtils.unpackDigits(accountDetails, p, len);

                    // Add some pretty printing if the PAN is 16 digits only.
                    if (pan.length() == PAN_LENGTH) {
                        // A 16-digit PAN is split into four groups of four, so 1234567812345678
                        // becomes 1234 5678 1234 5678; any other length keeps the bare digits.
                        parsedAccountDetails.primaryAccountNumber = pan.substring(0, 4)
                            .concat(" ").concat(pan.substring(4, 8)).concat(" ")
                            .concat(pan.substring(8, 12)).concat(" ")
                            .concat(pan.substring(12, pan.length()));
                    } else {
                        parsedAccountDetails.primaryAccountNumber = pan;
                    }
                    break;

                // The holder name and CVV2 are read as len bytes of raw UTF-8 text, not as BCD.
                case TAG_ACCOUNT_HOLDER:
                    try {
                        parsedAccountDetails.accountHolder =
                            new String(accountDetails, p, len, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // This should never happen!
                    }
                    break;

                case TAG_EXPIRY_DATE:
                    byte[] digits = BcdUtils.unpackDigits(accountDetails, p, len).getBytes();
                    try {
                        // The unpacked digits are taken in the order YYMM and written as MM/YY, so
                        // digits 1234 give 34/12.
                        parsedAccountDetails.expiryDate =
                            new String(digits, 2, 2, "UTF-8").concat("/")
                                .concat(new String(digits, 0, 2, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        // This should never happen!
                    }
                    break;

                case TAG_CVV2:
                    try {
                        parsedAccountDetails.cvv2 =
                            new String(accountDetails, p, len, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // This should never happen!
                    }
                    break;

                default:
                    break;
            }

            // p advances by the value length whether or not the tag was used, which is how unknown
            // tags are skipped.
            p += len;
        }

        return parsedAccountDetails;
    }

    /**
     * @see com.calrolix.lokmpl.visa.AccountDetails#getAccountHolder()
     */
    @Override
    public String getAccountHolder() {
        return accountHolder;
    }

    /**
     * @see com.calrolix.lokmpl.visa.AccountDetails#getCvv2()
     */
    @Override
    public String getCvv2() {
        return cvv2;
    }

    /**
     * @see com.calrolix.lokmpl.visa.AccountDetails#getExpiryDate()
     */
    @Override
    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * @see com.calrolix.lokmpl.visa.AccountDetails#getPrimaryAccountNumber()
     */
    @Override
    public String getPrimaryAccountNumber() {
        return primaryAccountNumber;
    }

}
