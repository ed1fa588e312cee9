/*
 * Holds the fields of one application template (tag 0x61) from a GET STATUS reply; TlvParser fills
 * them by calling onItem for each item it reads. fromTemplate expects the data to start at the
 * 0x61 tag and records the whole template's size. fromValue parses only the value bytes, which is
 * how StatusResponseParser uses it. Tags 0xA3, 0xA4 and 0xA5 parse their contents recursively
 * while activeList points at a new vector, so AIDs inside them are collected there instead of
 * setting aid. Int fields left at -1 and reference fields left null mean the item was absent.
 */
package com.calrolix.lokwallet.applet.registry;

import com.calrolix.currency.ByteUtils;
import com.calrolix.currency.TlvParser;
import com.calrolix.lokwallet.ApplicationDetails;
import com.calrolix.lokwallet.DisplayControlTemplate;
import com.calrolix.secureelement.SeConnectionException;

import java.util.Vector;

public class ApplicationTemplate
    extends TlvParser implements ApplicationDetails {

    public static final String PROVIDER_AID = "4F9F707F20A2A487";

    /**
     * Tag used for the parent of all that follows.
     */
    public static final int APPLICATION_TEMPLATE_TAG = 0x0061;

    /**
     * Tag for the application identifier (AID).
     */
    public static final int AID_TAG = 0x004F;

    /**
     * Tag for the life cycle state.
     */
    public static final int LIFE_CYCLE_TAG = 0x9F70;

    /**
     * Tag for the display control information.
     */
    public static final int DISPLAY_CONTROL_TAG = 0x7F20;

    public static final int UPDATE_COUNTER_TAG = 0x0080;

    /**
     * Tag for the priority indicator.
     */
    public static final int PRIORITY_INDICATOR_TAG = 0x0081;

    public static final int GROUP_HEAD_TAG = 0x00A2;

    public static final int GROUP_MEMBERS_TAG = 0x00A3;

    public static final int CRel_APPLICATION_TAG = 0x00A4;

    public static final int POLICY_RESTRICTED_TAG = 0x00A5;

    public static final int DISCRETIONARY_DATA_TAG = 0x00A6;

    /**
     * Tag for the application family.
     */
    public static final int APPLICATION_FAMILY_TAG = 0x0087;

    /**
     * Tag for the display indicator.
     */
    public static final int DISPLAY_INDICATOR_TAG = 0x0088;

    /**
     * Tag for the assigned protocols.
     */
    public static final int ASSIGNED_PROTOCOLS_TAG = 0x008C;

    public static final int CONTINUOUS_PROCESSING_TAG = 0x008A;

    public static final int RECOGNITION_ALGO_TAG = 0x008B;

    public static final int CODE_1 = 1;

    public static final int CODE_2 = 2;

    public static final int CODE_3 = 3;

    public static final int CODE_4 = 4;

    public static final int CODE_5 = 5;

    public static final int CODE_6 = 6;

    public static final int CODE_7 = 7;

    public static final int CODE_8 = 8;

    public static final int CODE_9 = 9;

    String aid;

    String groupHead;

    Vector groupMembers;

    Vector crelApplication;

    Vector policyRestrictedApps;

    byte [] discretionaryData;

    byte [] continuousProcessing;
    byte [] assignedProtocols;
    byte [] recognitionAlgo;

    /**
     * Non-null only while a group tag's contents are being parsed; onItem adds nested AIDs to it.
     */
    Vector activeList;

    private int templateLength;

    /**
     * A value of -1 marks an absent item. applicationLabel is never set by parsing, only through
     * setApplicationLabel.
     */
    String applicationLabel = null;
    int lifeCycle = -1;
    DisplayControlTemplate displayControlInformation = null;
    int updateCounter = -1;
    int priorityIndicator = -1;
    int applicationFamily = -1;
    int displayIndicator = -1;

    ApplicationTemplate() {
    }

    public static ApplicationTemplate fromBytes(byte[] data) {
        return fromTemplate(data, 0);
    }

    /**
     * Throws unless the byte at offset is 0x61; because it does so without a throws clause,
     * SeConnectionException is unchecked. The stored length adds the length-field size and one tag
     * byte to the value length, so a 32-byte value with a one-byte length field gives 34.
     */
    public static ApplicationTemplate fromTemplate(byte[] data, int offset) {
        ApplicationTemplate rv = new ApplicationTemplate();
        int pos = offset;
        if (ApplicationTemplate.APPLICATION_TEMPLATE_TAG != (data[pos++] & 0xFF)) {
            throw new SeConnectionException(null, "Invalid template returned from Get Status.");
        }
        rv.templateLength = rv.readLength(data, pos);
        rv.templateLength += (rv.lengthPrefixSize(data, pos) + 1);
        rv.parse(data, pos);
        return rv;
    }

    /**
     * Takes only a template's value bytes, so no tag is checked and templateLength stays 0.
     */
    public static ApplicationTemplate fromValue(byte [] data, int offset, int length) {
        ApplicationTemplate rv = new ApplicationTemplate();
        rv.parseRange(data, offset, length);
        return rv;
    }

    /**
     * Returns the length of the whole template, tag and length bytes
     * included.
     */
    public int getTemplateLength() {
        return templateLength;
    }

    // ******** TlvParser ********
    // This is called from the parser for each TLV encoded item read.
    @Override
    public void onItem(int tag, int length, byte [] data, int offset) {
        switch(tag) {
        // An AID goes to the group list being filled, if there is one; otherwise it becomes this
        // template's own AID, and a later top-level AID replaces an earlier one.
        case AID_TAG:
            if(null != activeList) {
                activeList.addElement(ByteUtils.toHex(data, offset, length, ""));
            } else {
                aid = ByteUtils.toHex(data, offset, length, "");
            }
            break;
        case UPDATE_COUNTER_TAG:
            // Reads two bytes as unsigned, whatever the item length is.
            updateCounter = ByteUtils.readUnsignedShort(data, offset);
            break;
        case PRIORITY_INDICATOR_TAG:
            // Stored as a signed byte, so 0x80 to 0xFF become -128 to -1; the same holds for
            // displayIndicator, while applicationFamily is masked to 0..255.
            priorityIndicator = data[offset];
            break;
        case LIFE_CYCLE_TAG:
            lifeCycle = ByteUtils.readUnsignedShort(data, offset);
            break;
        case APPLICATION_FAMILY_TAG:
            applicationFamily = data[offset] & 0xFF;
            break;
        case DISPLAY_INDICATOR_TAG:
            displayIndicator = data[offset];
            break;
        case CONTINUOUS_PROCESSING_TAG:
            continuousProcessing = new byte [length];
            System.arraycopy(data, offset, continuousProcessing, 0, length);
            break;
        case RECOGNITION_ALGO_TAG:
            recognitionAlgo = new byte [length];
            System.arraycopy(data, offset, recognitionAlgo, 0, length);
            break;
        case ASSIGNED_PROTOCOLS_TAG:
            assignedProtocols = new byte [length];
            System.arraycopy(data, offset, assignedProtocols, 0, length);
            break;
        case GROUP_HEAD_TAG:
            // The AID is taken after the first two value bytes, so a 10-byte value gives the hex
            // of its last 8 bytes. activeList is not set for this tag.
            groupHead = ByteUtils.toHex(data, offset+2, length-2, "");
            break;
        case GROUP_MEMBERS_TAG:
            // A new vector replaces any earlier one for this tag. activeList is set around the
            // nested parse so inner AIDs land in the vector, then cleared.
            groupMembers = new Vector();
            activeList = groupMembers;
            parseRange(data, offset, length);
            activeList = null;
            break;
        case CRel_APPLICATION_TAG:
            crelApplication = new Vector();
            activeList = crelApplication;
            parseRange(data, offset, length);
            activeList = null;
            break;
        case POLICY_RESTRICTED_TAG:
            policyRestrictedApps = new Vector();
            activeList = policyRestrictedApps;
            parseRange(data, offset, length);
            activeList = null;
            break;
        case DISCRETIONARY_DATA_TAG:
            discretionaryData = new byte [length];
            System.arraycopy(data, offset, discretionaryData, 0, length);
            break;
        case DISPLAY_CONTROL_TAG:
            displayControlInformation =
                DisplayControlInfo.parseTemplate(data, offset);
            break;
        // Any other tag is skipped without error.
        default:
            break;
        }
    }

    // ********* ApplicationDetails ***********
    @Override
    public String getAid() {
        return aid;
    }

    @Override
    public int getApplicationFamily() {
        return applicationFamily;
    }

    @Override
    public String getApplicationLabel() {
        return applicationLabel;
    }

    /**
     * Array and vector getters return the stored objects, not copies, so a caller's changes show
     * up in this template.
     */
    @Override
    public byte [] getAssignedProtocols() {
        return assignedProtocols;
    }

    @Override
    public byte [] getContinuousProcessing() {
        return continuousProcessing;
    }

    @Override
    public Vector getCrelApplication() {
        return crelApplication;
    }

    @Override
    public byte [] getDiscretionaryData() {
        return discretionaryData;
    }

    @Override
    public DisplayControlTemplate getDisplayControlInformation() {
        return displayControlInformation;
    }

    @Override
    public int getDisplayIndicator() {
        return displayIndicator;
    }

    @Override
    public String getGroupHead() {
        return groupHead;
    }

    @Override
    public Vector getGroupMembers() {
        return groupMembers;
    }

    @Override
    public int getLifeCycle() {
        return lifeCycle;
    }

    @Override
    public Vector getPolicyRestrictedApp() {
        return policyRestrictedApps;
    }

    @Override
    public int getPriorityIndicator() {
        return priorityIndicator;
    }

    @Override
    public byte [] getRecognitionAlgo() {
        return recognitionAlgo;
    }

    @Override
    public int getUpdateCounter() {
        return updateCounter;
    }

    @Override
    public void setApplicationLabel(String applicationLabel) {
        this.applicationLabel = applicationLabel;
    }
}
