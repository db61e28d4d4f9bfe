/*
 * Holds one report record of twelve fields (strings, 64-bit integers and a list of MmsReportAttc
 * attachments) and moves it to and from any Thrift TProtocol. A string or list field counts as
 * present when it is non-null. Each of the six long fields keeps its presence in a BitSet, indexed
 * by the __*_ISSET_ID constants, which the setters, read and clear update. read decodes incoming
 * fields by numeric id, and write emits them in ascending id order. Java serialization is routed
 * through both using the compact protocol. deepCopy, equals, compareTo and the reflective
 * setFieldValue, getFieldValue and isSet accessors all key off the _Fields enum and this presence
 * state.
 */
package com.yy.live.boot.mms.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * The unchecked cast of an Object to List<MmsReportAttc> in setFieldValue is one source of the
 * warnings suppressed here.
 */
@SuppressWarnings({ "rawtypes", "serial", "unchecked" })
public class MmsReport implements TBase<MmsReport, MmsReport._Fields>, java.io.Serializable, Cloneable {
	// Struct descriptor handed to writeStructBegin at the start of write; read never consults it.
	private static final TStruct STRUCT_DESC = new TStruct("MmsReport");
	// The numeric ids and the types are the wire identity. They must agree with the read switch
	// and with _Fields, and changing an id breaks compatibility with existing peers.
	private static final TField SERIAL_FIELD_DESC = new TField("serial", TType.STRING, (short) 1);
	private static final TField UID_FIELD_DESC = new TField("uid", TType.I64, (short) 2);
	private static final TField REPORT_TIME_FIELD_DESC = new TField("reportTime", TType.STRING, (short) 3);
	private static final TField REPORT_COMMENT_FIELD_DESC = new TField("reportComment", TType.STRING, (short) 4);
	// Only the outer LIST type is declared here; the element type STRUCT is stated separately in
	// the TList header that write builds.
	private static final TField ATTACHMENTS_FIELD_DESC = new TField("attachments", TType.LIST, (short) 5);
	private static final TField UPLOAD_UID_FIELD_DESC = new TField("uploadUid", TType.I64, (short) 6);
	private static final TField SEVERITY_FIELD_DESC = new TField("severity", TType.STRING, (short) 7);
	private static final TField SID_FIELD_DESC = new TField("sid", TType.I64, (short) 8);
	private static final TField SSID_FIELD_DESC = new TField("ssid", TType.I64, (short) 9);
	private static final TField OWID_FIELD_DESC = new TField("owid", TType.I64, (short) 10);
	private static final TField PCU_FIELD_DESC = new TField("pcu", TType.I64, (short) 11);
	private static final TField EXT_PAR_FIELD_DESC = new TField("extPar", TType.STRING, (short) 12);
	// The fields are public, so assigning a long field directly changes its value but not its
	// isset bit, unlike the setX methods. String and list fields need no bit because null already
	// means unset.
	public String serial;
	public long uid;
	public String reportTime;
	public String reportComment;
	public List<MmsReportAttc> attachments;
	public long uploadUid;
	public String severity;
	public long sid;
	public long ssid;
	public long owid;
	public long pcu;
	public String extPar;
	// Bit positions 0 to 5 in __isset_bit_vector, one per long field, matching the capacity of six
	// given to the BitSet below.
	private static final int __UID_ISSET_ID = 0;
	private static final int __UPLOADUID_ISSET_ID = 1;
	private static final int __SID_ISSET_ID = 2;
	private static final int __SSID_ISSET_ID = 3;
	private static final int __OWID_ISSET_ID = 4;
	private static final int __PCU_ISSET_ID = 5;

	// Links each field to its wire id and wire name, and is the key for metaDataMap and for the
	// reflective accessors further down.
	public static enum _Fields implements TFieldIdEnum {
		SERIAL((short) 1, "serial"),
		UID((short) 2, "uid"),
		REPORT_TIME((short) 3, "reportTime"),
		REPORT_COMMENT((short) 4, "reportComment"),
		ATTACHMENTS((short) 5, "attachments"),
		UPLOAD_UID((short) 6, "uploadUid"),
		SEVERITY((short) 7, "severity"),
		SID((short) 8, "sid"),
		SSID((short) 9, "ssid"),
		OWID((short) 10, "owid"),
		PCU((short) 11, "pcu"),
		EXT_PAR((short) 12, "extPar");

		/**
		 * Filled by the static block at the end of the enum, which runs after every constant has
		 * been constructed, so the map holds all twelve names before findByName can be called.
		 */
		private static final Map<String, _Fields> byName;

		/**
		 * Returns null for any id outside 1 to 12, such as 0 or 13. read does not use this lookup;
		 * it switches on the raw id itself.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return
						SERIAL;
				case 2:
					return
						UID;
				case 3:
					return
						REPORT_TIME;
				case 4:
					return
						REPORT_COMMENT;
				case 5:
					return
						ATTACHMENTS;
				case 6:
					return
						UPLOAD_UID;
				case 7:
					return
						SEVERITY;
				case 8:
					return
						SID;
				case 9:
					return
						SSID;
				case 10:
					return
						OWID;
				case 11:
					return
						PCU;
				case 12:
					return
						EXT_PAR;
			}
			return null;
		}

		/**
		 * Same lookup as findByThriftId but fails loudly: an id of 13 throws
		 * IllegalArgumentException with the message "Field 13 doesn't exist!".
		 */
		public static _Fields findByThriftIdOrThrow(int fieldId) {
			_Fields fields = findByThriftId(fieldId);
			if (fields == null) {
				throw new IllegalArgumentException("Field " + fieldId + " doesn\'t exist!");
			}
			return fields;
		}

		/**
		 * Exact, case-sensitive match on the wire name: "reportTime" finds REPORT_TIME, while
		 * "REPORT_TIME" or "report_time" returns null.
		 */
		public static _Fields findByName(String name) {
			return byName.get(name);
		}

		private final short _thriftId;
		private final String _fieldName;

		private _Fields(short thriftId, String fieldName) {
			_thriftId = thriftId;
			_fieldName = fieldName;
		}

		public short getThriftFieldId() {
			return _thriftId;
		}

		public String getFieldName() {
			return _fieldName;
		}


		static {
			byName = new HashMap<String, _Fields>();
			// The wire names are all distinct, so no put overwrites an earlier entry.
			for (_Fields field : EnumSet.allOf(_Fields.class)) {
				byName.put(field.getFieldName(), field);
			}
		}
	}

	// Bits start cleared, so a new instance reports every long field as unset even though each
	// holds 0.
	private BitSet __isset_bit_vector = new BitSet(6);
	// Read-only view keyed by _Fields, describing each field's name, requirement and value type.
	// It is registered with FieldMetaData when the class loads.
	public static final Map<MmsReport._Fields, FieldMetaData> metaDataMap;

	static {
		Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
		// Every field has the default requirement, neither required nor optional.
		tmpMap.put(_Fields.SERIAL, 
				new FieldMetaData("serial", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.STRING)));


		tmpMap.put(_Fields.UID, 
				new FieldMetaData("uid", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.I64)));


		tmpMap.put(_Fields.REPORT_TIME, 
				new FieldMetaData("reportTime", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.STRING)));


		tmpMap.put(_Fields.REPORT_COMMENT, 
				new FieldMetaData("reportComment", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.STRING)));


		// The nested ListMetaData and StructMetaData record that the list's elements are
		// MmsReportAttc structs, so metadata consumers can descend into them.
		tmpMap.put(_Fields.ATTACHMENTS, 
				new FieldMetaData("attachments", TFieldRequirementType.DEFAULT,
				new ListMetaData(TType.LIST,
				new StructMetaData(TType.STRUCT, com.yy.live.boot.mms.thrift.MmsReportAttc.class))));


		tmpMap.put(_Fields.UPLOAD_UID, 
				new FieldMetaData("uploadUid", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.I64)));


		tmpMap.put(_Fields.SEVERITY, 
				new FieldMetaData("severity", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.STRING)));


		tmpMap.put(_Fields.SID, 
				new FieldMetaData("sid", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.I64)));


		tmpMap.put(_Fields.SSID, 
				new FieldMetaData("ssid", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.I64)));


		tmpMap.put(_Fields.OWID, 
				new FieldMetaData("owid", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.I64)));


		tmpMap.put(_Fields.PCU, 
				new FieldMetaData("pcu", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.I64)));


		tmpMap.put(_Fields.EXT_PAR, 
				new FieldMetaData("extPar", TFieldRequirementType.DEFAULT,
				new FieldValueMetaData(TType.STRING)));


		metaDataMap = Collections.unmodifiableMap(tmpMap);
		// Registers the map under MmsReport.class, so FieldMetaData.getStructMetaDataMap can
		// return it for this class.
		FieldMetaData.addStructMetaDataMap(MmsReport.class, metaDataMap);
	}

	// Leaves references null, longs 0 and all isset bits clear, so isSet reports false for every
	// field.
	public MmsReport() {
	}

	// Marks all six long fields as set, even where the value passed is 0. A null string or list
	// argument leaves that field unset, and the attachments list is kept by reference rather than
	// copied.
	public MmsReport(String serial, long uid, String reportTime, String reportComment, List<MmsReportAttc> attachments, long uploadUid, String severity, long sid, long ssid, long owid, long pcu, String extPar) {
		this();
		this.serial = serial;
		this.uid = uid;
		setUidIsSet(true);
		this.reportTime = reportTime;
		this.reportComment = reportComment;
		this.attachments = attachments;
		this.uploadUid = uploadUid;
		setUploadUidIsSet(true);
		this.severity = severity;
		this.sid = sid;
		setSidIsSet(true);
		this.ssid = ssid;
		setSsidIsSet(true);
		this.owid = owid;
		setOwidIsSet(true);
		this.pcu = pcu;
		setPcuIsSet(true);
		this.extPar = extPar;
	}

	// Copies the presence bits first, then the values. The attachments list is rebuilt, with a new
	// MmsReportAttc constructed from each element, so adding to or removing from the copy's list
	// leaves the source list unchanged.
	public MmsReport(MmsReport other) {
		// Clearing and then OR-ing leaves this BitSet holding exactly the source's bits.
		__isset_bit_vector.clear();
		__isset_bit_vector.or(other.__isset_bit_vector);
		if (other.isSetSerial()) {
			this.serial = other.serial;
		}
		// Long values are copied whether or not their bit is set, so an unset uid of 7 stays 7,
		// and unset, in the copy.
		this.uid = other.uid;
		if (other.isSetReportTime()) {
			this.reportTime = other.reportTime;
		}
		if (other.isSetReportComment()) {
			this.reportComment = other.reportComment;
		}
		if (other.isSetAttachments()) {
			List<MmsReportAttc> __this__attachments = new ArrayList<MmsReportAttc>();
			for (MmsReportAttc other_element : other.attachments) {
				__this__attachments.add(new MmsReportAttc(other_element));
			}
			this.attachments = __this__attachments;
		}
		this.uploadUid = other.uploadUid;
		if (other.isSetSeverity()) {
			this.severity = other.severity;
		}
		this.sid = other.sid;
		this.ssid = other.ssid;
		this.owid = other.owid;
		this.pcu = other.pcu;
		if (other.isSetExtPar()) {
			this.extPar = other.extPar;
		}
	}

	// Returns a new instance built by the copy constructor, with all of its presence and list
	// rules.
	@Override
	public MmsReport deepCopy() {
		return new MmsReport(this);
	}

	// Returns the object to the same state as the no-argument constructor: null references, zero
	// longs and no isset bits.
	public void clear() {
		this.serial = null;
		setUidIsSet(false);
		this.uid = 0;
		this.reportTime = null;
		this.reportComment = null;
		this.attachments = null;
		setUploadUidIsSet(false);
		this.uploadUid = 0;
		this.severity = null;
		setSidIsSet(false);
		this.sid = 0;
		setSsidIsSet(false);
		this.ssid = 0;
		setOwidIsSet(false);
		this.owid = 0;
		setPcuIsSet(false);
		this.pcu = 0;
		this.extPar = null;
	}

	public String getSerial() {
		return this.serial;
	}

	// Because presence means non-null, setSerial(null) acts exactly like unsetSerial. Returns this
	// so setter calls can be chained.
	public MmsReport setSerial(String serial) {
		this.serial = serial;
		return this;
	}

	public void unsetSerial() {
		this.serial = null;
	}

	/**
	 * Returns true if field serial is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetSerial() {
		return this.serial != null;
	}

	// Passing true has no effect, because only a non-null value can mark a string field present;
	// false clears it. The other string and list fields follow the same rule.
	public void setSerialIsSet(boolean value) {
		if (!value) {
			this.serial = null;
		}
	}

	public long getUid() {
		return this.uid;
	}

	// Stores the value and sets its bit together, so setUid(0) still makes isSetUid return true.
	public MmsReport setUid(long uid) {
		this.uid = uid;
		setUidIsSet(true);
		return this;
	}

	// Clears only the bit: the old value stays in uid, and write still sends it and equals still
	// compares it.
	public void unsetUid() {
		__isset_bit_vector.clear(__UID_ISSET_ID);
	}

	/**
	 * Returns true if field uid is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetUid() {
		return __isset_bit_vector.get(__UID_ISSET_ID);
	}

	public void setUidIsSet(boolean value) {
		__isset_bit_vector.set(__UID_ISSET_ID, value);
	}

	public String getReportTime() {
		return this.reportTime;
	}

	public MmsReport setReportTime(String reportTime) {
		this.reportTime = reportTime;
		return this;
	}

	public void unsetReportTime() {
		this.reportTime = null;
	}

	/**
	 * Returns true if field reportTime is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetReportTime() {
		return this.reportTime != null;
	}

	public void setReportTimeIsSet(boolean value) {
		if (!value) {
			this.reportTime = null;
		}
	}

	public String getReportComment() {
		return this.reportComment;
	}

	public MmsReport setReportComment(String reportComment) {
		this.reportComment = reportComment;
		return this;
	}

	public void unsetReportComment() {
		this.reportComment = null;
	}

	/**
	 * Returns true if field reportComment is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetReportComment() {
		return this.reportComment != null;
	}

	public void setReportCommentIsSet(boolean value) {
		if (!value) {
			this.reportComment = null;
		}
	}

	// Returns 0 both for an unset list and for an empty one, so callers needing to tell them apart
	// must use isSetAttachments.
	public int getAttachmentsSize() {
		return this.attachments == null ? 0 : this.attachments.size();
	}

	// Returns null rather than an empty iterator when the list is unset, so callers must check
	// before iterating.
	public Iterator<MmsReportAttc> getAttachmentsIterator() {
		return this.attachments == null ? null : this.attachments.iterator();
	}

	// Creates the list on first use, so adding one element to an unset field makes the field
	// present.
	public void addToAttachments(MmsReportAttc elem) {
		if (this.attachments == null) {
			this.attachments = new ArrayList<MmsReportAttc>();
		}
		this.attachments.add(elem);
	}

	public List<MmsReportAttc> getAttachments() {
		return this.attachments;
	}

	public MmsReport setAttachments(List<MmsReportAttc> attachments) {
		this.attachments = attachments;
		return this;
	}

	public void unsetAttachments() {
		this.attachments = null;
	}

	/**
	 * Returns true if field attachments is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetAttachments() {
		// An empty list counts as set, and write sends it as a list of length zero.
		return this.attachments != null;
	}

	public void setAttachmentsIsSet(boolean value) {
		if (!value) {
			this.attachments = null;
		}
	}

	public long getUploadUid() {
		return this.uploadUid;
	}

	public MmsReport setUploadUid(long uploadUid) {
		this.uploadUid = uploadUid;
		setUploadUidIsSet(true);
		return this;
	}

	public void unsetUploadUid() {
		__isset_bit_vector.clear(__UPLOADUID_ISSET_ID);
	}

	/**
	 * Returns true if field uploadUid is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetUploadUid() {
		return __isset_bit_vector.get(__UPLOADUID_ISSET_ID);
	}

	public void setUploadUidIsSet(boolean value) {
		__isset_bit_vector.set(__UPLOADUID_ISSET_ID, value);
	}

	public String getSeverity() {
		return this.severity;
	}

	public MmsReport setSeverity(String severity) {
		this.severity = severity;
		return this;
	}

	public void unsetSeverity() {
		this.severity = null;
	}

	/**
	 * Returns true if field severity is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetSeverity() {
		return this.severity != null;
	}

	public void setSeverityIsSet(boolean value) {
		if (!value) {
			this.severity = null;
		}
	}

	public long getSid() {
		return this.sid;
	}

	public MmsReport setSid(long sid) {
		this.sid = sid;
		setSidIsSet(true);
		return this;
	}

	public void unsetSid() {
		__isset_bit_vector.clear(__SID_ISSET_ID);
	}

	/**
	 * Returns true if field sid is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetSid() {
		return __isset_bit_vector.get(__SID_ISSET_ID);
	}

	public void setSidIsSet(boolean value) {
		__isset_bit_vector.set(__SID_ISSET_ID, value);
	}

	public long getSsid() {
		return this.ssid;
	}

	public MmsReport setSsid(long ssid) {
		this.ssid = ssid;
		setSsidIsSet(true);
		return this;
	}

	public void unsetSsid() {
		__isset_bit_vector.clear(__SSID_ISSET_ID);
	}

	/**
	 * Returns true if field ssid is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetSsid() {
		return __isset_bit_vector.get(__SSID_ISSET_ID);
	}

	public void setSsidIsSet(boolean value) {
		__isset_bit_vector.set(__SSID_ISSET_ID, value);
	}

	public long getOwid() {
		return this.owid;
	}

	public MmsReport setOwid(long owid) {
		this.owid = owid;
		setOwidIsSet(true);
		return this;
	}

	public void unsetOwid() {
		__isset_bit_vector.clear(__OWID_ISSET_ID);
	}

	/**
	 * Returns true if field owid is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetOwid() {
		return __isset_bit_vector.get(__OWID_ISSET_ID);
	}

	public void setOwidIsSet(boolean value) {
		__isset_bit_vector.set(__OWID_ISSET_ID, value);
	}

	public long getPcu() {
		return this.pcu;
	}

	public MmsReport setPcu(long pcu) {
		this.pcu = pcu;
		setPcuIsSet(true);
		return this;
	}

	public void unsetPcu() {
		__isset_bit_vector.clear(__PCU_ISSET_ID);
	}

	/**
	 * Returns true if field pcu is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetPcu() {
		return __isset_bit_vector.get(__PCU_ISSET_ID);
	}

	public void setPcuIsSet(boolean value) {
		__isset_bit_vector.set(__PCU_ISSET_ID, value);
	}

	public String getExtPar() {
		return this.extPar;
	}

	public MmsReport setExtPar(String extPar) {
		this.extPar = extPar;
		return this;
	}

	public void unsetExtPar() {
		this.extPar = null;
	}

	/**
	 * Returns true if field extPar is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetExtPar() {
		return this.extPar != null;
	}

	public void setExtParIsSet(boolean value) {
		if (!value) {
			this.extPar = null;
		}
	}

	// A null value unsets the field; otherwise the value is cast to the field's type. Long fields
	// expect a boxed Long that is unboxed by the setter, and a value of the wrong type throws
	// ClassCastException.
	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
			case SERIAL:
				if (value == null) {
					unsetSerial();
				}
				else {
					setSerial((String) value);
				}
				break;
			case UID:
				if (value == null) {
					unsetUid();
				}
				else {
					setUid((Long) value);
				}
				break;
			case REPORT_TIME:
				if (value == null) {
					unsetReportTime();
				}
				else {
					setReportTime((String) value);
				}
				break;
			case REPORT_COMMENT:
				if (value == null) {
					unsetReportComment();
				}
				else {
					setReportComment((String) value);
				}
				break;
			case ATTACHMENTS:
				if (value == null) {
					unsetAttachments();
				}
				else {
					setAttachments((List<MmsReportAttc>) value);
				}
				break;
			case UPLOAD_UID:
				if (value == null) {
					unsetUploadUid();
				}
				else {
					setUploadUid((Long) value);
				}
				break;
			case SEVERITY:
				if (value == null) {
					unsetSeverity();
				}
				else {
					setSeverity((String) value);
				}
				break;
			case SID:
				if (value == null) {
					unsetSid();
				}
				else {
					setSid((Long) value);
				}
				break;
			case SSID:
				if (value == null) {
					unsetSsid();
				}
				else {
					setSsid((Long) value);
				}
				break;
			case OWID:
				if (value == null) {
					unsetOwid();
				}
				else {
					setOwid((Long) value);
				}
				break;
			case PCU:
				if (value == null) {
					unsetPcu();
				}
				else {
					setPcu((Long) value);
				}
				break;
			case EXT_PAR:
				if (value == null) {
					unsetExtPar();
				}
				else {
					setExtPar((String) value);
				}
				break;
		}
	}

	// Long fields are boxed and returned even when their bit is clear, so an unset uid comes back
	// as 0. Unset string and list fields come back as null.
	public Object getFieldValue(_Fields field) {
		switch (field) {
			case SERIAL:
				return getSerial();
			case UID:
				return new Long(getUid());
			case REPORT_TIME:
				return getReportTime();
			case REPORT_COMMENT:
				return getReportComment();
			case ATTACHMENTS:
				return getAttachments();
			case UPLOAD_UID:
				return new Long(getUploadUid());
			case SEVERITY:
				return getSeverity();
			case SID:
				return new Long(getSid());
			case SSID:
				return new Long(getSsid());
			case OWID:
				return new Long(getOwid());
			case PCU:
				return new Long(getPcu());
			case EXT_PAR:
				return getExtPar();
		}
		throw new IllegalStateException();
	}

	/**
	 * Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
	 */
	public boolean isSet(_Fields field) {
		// Rejects a null field explicitly with IllegalArgumentException, instead of the
		// NullPointerException a switch on null would raise.
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
			case SERIAL:
				return isSetSerial();
			case UID:
				return isSetUid();
			case REPORT_TIME:
				return isSetReportTime();
			case REPORT_COMMENT:
				return isSetReportComment();
			case ATTACHMENTS:
				return isSetAttachments();
			case UPLOAD_UID:
				return isSetUploadUid();
			case SEVERITY:
				return isSetSeverity();
			case SID:
				return isSetSid();
			case SSID:
				return isSetSsid();
			case OWID:
				return isSetOwid();
			case PCU:
				return isSetPcu();
			case EXT_PAR:
				return isSetExtPar();
		}
		throw new IllegalStateException();
	}

	// Returns false for null or for any non-MmsReport object, and otherwise defers to the typed
	// overload.
	@Override
	public boolean equals(Object that) {
		if (that == null)
			return false;
		if (that instanceof MmsReport)
			return this.equals((MmsReport) that);
		return false;
	}

	// A string or list field matches only if both sides are unset or both are set and equal. A
	// long field is compared by value alone, without its bit: one instance after unsetUid with uid
	// 0 equals another after setUid(0). Attachments are compared with List.equals, element by
	// element.
	public boolean equals(MmsReport that) {
		if (that == null) {
			return false;
		}

		boolean this_present_serial = true && isSetSerial();
		boolean that_present_serial = true && that.isSetSerial();
		if (this_present_serial || that_present_serial) {
			if (!(this_present_serial && that_present_serial))
				return false;
			if (!this.serial.equals(that.serial))
				return false;
		}

		// Presence is fixed to true for every long field, so each such block reduces to a plain
		// value comparison.
		boolean this_present_uid = true;
		boolean that_present_uid = true;
		if (this_present_uid || that_present_uid) {
			if (!(this_present_uid && that_present_uid))
				return false;
			if (this.uid != that.uid)
				return false;
		}

		boolean this_present_reportTime = true && isSetReportTime();
		boolean that_present_reportTime = true && that.isSetReportTime();
		if (this_present_reportTime || that_present_reportTime) {
			if (!(this_present_reportTime && that_present_reportTime))
				return false;
			if (!this.reportTime.equals(that.reportTime))
				return false;
		}

		boolean this_present_reportComment = true && isSetReportComment();
		boolean that_present_reportComment = true && that.isSetReportComment();
		if (this_present_reportComment || that_present_reportComment) {
			if (!(this_present_reportComment && that_present_reportComment))
				return false;
			if (!this.reportComment.equals(that.reportComment))
				return false;
		}

		boolean this_present_attachments = true && isSetAttachments();
		boolean that_present_attachments = true && that.isSetAttachments();
		if (this_present_attachments || that_present_attachments) {
			if (!(this_present_attachments && that_present_attachments))
				return false;
			if (!this.attachments.equals(that.attachments))
				return false;
		}

		boolean this_present_uploadUid = true;
		boolean that_present_uploadUid = true;
		if (this_present_uploadUid || that_present_uploadUid) {
			if (!(this_present_uploadUid && that_present_uploadUid))
				return false;
			if (this.uploadUid != that.uploadUid)
				return false;
		}

		boolean this_present_severity = true && isSetSeverity();
		boolean that_present_severity = true && that.isSetSeverity();
		if (this_present_severity || that_present_severity) {
			if (!(this_present_severity && that_present_severity))
				return false;
			if (!this.severity.equals(that.severity))
				return false;
		}

		boolean this_present_sid = true;
		boolean that_present_sid = true;
		if (this_present_sid || that_present_sid) {
			if (!(this_present_sid && that_present_sid))
				return false;
			if (this.sid != that.sid)
				return false;
		}

		boolean this_present_ssid = true;
		boolean that_present_ssid = true;
		if (this_present_ssid || that_present_ssid) {
			if (!(this_present_ssid && that_present_ssid))
				return false;
			if (this.ssid != that.ssid)
				return false;
		}

		boolean this_present_owid = true;
		boolean that_present_owid = true;
		if (this_present_owid || that_present_owid) {
			if (!(this_present_owid && that_present_owid))
				return false;
			if (this.owid != that.owid)
				return false;
		}

		boolean this_present_pcu = true;
		boolean that_present_pcu = true;
		if (this_present_pcu || that_present_pcu) {
			if (!(this_present_pcu && that_present_pcu))
				return false;
			if (this.pcu != that.pcu)
				return false;
		}

		boolean this_present_extPar = true && isSetExtPar();
		boolean that_present_extPar = true && that.isSetExtPar();
		if (this_present_extPar || that_present_extPar) {
			if (!(this_present_extPar && that_present_extPar))
				return false;
			if (!this.extPar.equals(that.extPar))
				return false;
		}

		return true;
	}

	// A constant keeps the hashCode contract for every pair that equals reports as equal, whatever
	// their field values.
	@Override
	public int hashCode() {
		return 0;
	}

	// Orders instances field by field in id order. For each field, an unset value sorts before a
	// set one, and only when both are set are the values compared. Unlike equals, long fields use
	// their bits: two reports with unset uid of 5 and 9 tie on uid and move on to reportTime.
	public int compareTo(MmsReport other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;
		MmsReport typedOther = other;

		// Boolean ordering puts false before true, so if this serial is unset and the other's is
		// set the result is -1 straight away.
		lastComparison = Boolean.valueOf(isSetSerial()).compareTo(typedOther.isSetSerial());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSerial()) {
			lastComparison = TBaseHelper.compareTo(this.serial, typedOther.serial);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetUid()).compareTo(typedOther.isSetUid());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetUid()) {
			lastComparison = TBaseHelper.compareTo(this.uid, typedOther.uid);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetReportTime()).compareTo(typedOther.isSetReportTime());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetReportTime()) {
			lastComparison = TBaseHelper.compareTo(this.reportTime, typedOther.reportTime);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetReportComment()).compareTo(typedOther.isSetReportComment());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetReportComment()) {
			lastComparison = TBaseHelper.compareTo(this.reportComment, typedOther.reportComment);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetAttachments()).compareTo(typedOther.isSetAttachments());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetAttachments()) {
			// TBaseHelper compares the lists by size first and then element by element, so a
			// shorter list sorts first whatever its contents.
			lastComparison = TBaseHelper.compareTo(this.attachments, typedOther.attachments);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetUploadUid()).compareTo(typedOther.isSetUploadUid());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetUploadUid()) {
			lastComparison = TBaseHelper.compareTo(this.uploadUid, typedOther.uploadUid);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSeverity()).compareTo(typedOther.isSetSeverity());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSeverity()) {
			lastComparison = TBaseHelper.compareTo(this.severity, typedOther.severity);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSid()).compareTo(typedOther.isSetSid());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSid()) {
			lastComparison = TBaseHelper.compareTo(this.sid, typedOther.sid);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSsid()).compareTo(typedOther.isSetSsid());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSsid()) {
			lastComparison = TBaseHelper.compareTo(this.ssid, typedOther.ssid);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetOwid()).compareTo(typedOther.isSetOwid());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetOwid()) {
			lastComparison = TBaseHelper.compareTo(this.owid, typedOther.owid);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetPcu()).compareTo(typedOther.isSetPcu());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetPcu()) {
			lastComparison = TBaseHelper.compareTo(this.pcu, typedOther.pcu);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetExtPar()).compareTo(typedOther.isSetExtPar());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetExtPar()) {
			lastComparison = TBaseHelper.compareTo(this.extPar, typedOther.extPar);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}

		return 0;
	}

	// Returns null for an unknown id, because it delegates to findByThriftId rather than the
	// throwing lookup.
	public _Fields fieldForId(int fieldId) {
		return _Fields.findByThriftId(fieldId);
	}

	// Reads fields until a STOP marker, in whatever order they arrive. Fields missing from the
	// input keep their current values, because nothing is cleared first, so reading into a reused
	// instance can mix old and new data.
	public void read(TProtocol iprot) throws TException {
		TField field;
		iprot.readStructBegin();
		while (true) {
			field = iprot.readFieldBegin();
			// STOP marks the end of the struct's fields, so the loop exits here without calling
			// readFieldEnd.
			if (field.type == TType.STOP) {
				break;
			}

			switch (field.id) {
				case 1:
					// If a peer sends id 1 with some other type, skip consumes that value's bytes,
					// so the stream stays aligned for the next field.
					if (field.type == TType.STRING) {
						this.serial = iprot.readString();
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:
					if (field.type == TType.I64) {
						this.uid = iprot.readI64();
						// The bit is set after reading, so a received uid of 0 still counts as
						// present.
						setUidIsSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3:
					if (field.type == TType.STRING) {
						this.reportTime = iprot.readString();
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 4:
					if (field.type == TType.STRING) {
						this.reportComment = iprot.readString();
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 5:
					if (field.type == TType.LIST) {
						{
							// The list header supplies the element count, which pre-sizes the
							// ArrayList; each element is then decoded in order by its own read.
							TList _list4 = iprot.readListBegin();
							// Any existing attachments are replaced, not appended to.
							this.attachments = new ArrayList<MmsReportAttc>(_list4.size);
							for (int _i5 = 0; _i5 < _list4.size; _i5++) {
								MmsReportAttc _elem6;
								_elem6 = new MmsReportAttc();
								_elem6.read(iprot);
								this.attachments.add(_elem6);
							}
							iprot.readListEnd();
						}
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 6:
					if (field.type == TType.I64) {
						this.uploadUid = iprot.readI64();
						setUploadUidIsSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 7:
					if (field.type == TType.STRING) {
						this.severity = iprot.readString();
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 8:
					if (field.type == TType.I64) {
						this.sid = iprot.readI64();
						setSidIsSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 9:
					if (field.type == TType.I64) {
						this.ssid = iprot.readI64();
						setSsidIsSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 10:
					if (field.type == TType.I64) {
						this.owid = iprot.readI64();
						setOwidIsSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 11:
					if (field.type == TType.I64) {
						this.pcu = iprot.readI64();
						setPcuIsSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 12:
					if (field.type == TType.STRING) {
						this.extPar = iprot.readString();
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				// Ids this class does not know, for example 13, are skipped whole, so extra fields
				// from a peer do not break decoding.
				default:
					TProtocolUtil.skip(iprot, field.type);
					break;
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();

		// Runs after the whole struct has been consumed; its body is empty, so no combination of
		// present or missing fields is rejected.
		validate();
	}

	// Writes fields in ascending id order. String and list fields are written only when non-null,
	// but all six long fields are always written, whatever their bits. An instance with uid unset
	// and value 0 therefore sends uid 0, and the reader then marks uid as set.
	public void write(TProtocol oprot) throws TException {
		validate();

		oprot.writeStructBegin(STRUCT_DESC);
		// A null string is left out of the output entirely rather than written as empty, so the
		// reader keeps it unset.
		if (this.serial != null) {
			oprot.writeFieldBegin(SERIAL_FIELD_DESC);
			oprot.writeString(this.serial);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldBegin(UID_FIELD_DESC);
		oprot.writeI64(this.uid);
		oprot.writeFieldEnd();
		if (this.reportTime != null) {
			oprot.writeFieldBegin(REPORT_TIME_FIELD_DESC);
			oprot.writeString(this.reportTime);
			oprot.writeFieldEnd();
		}
		if (this.reportComment != null) {
			oprot.writeFieldBegin(REPORT_COMMENT_FIELD_DESC);
			oprot.writeString(this.reportComment);
			oprot.writeFieldEnd();
		}
		if (this.attachments != null) {
			oprot.writeFieldBegin(ATTACHMENTS_FIELD_DESC);
			{
				// The header declares STRUCT elements and the current size, and then each
				// attachment writes its own fields.
				oprot.writeListBegin(new TList(TType.STRUCT, this.attachments.size()));
				for (MmsReportAttc _iter7 : this.attachments) {
					_iter7.write(oprot);
				}
				oprot.writeListEnd();
			}
			oprot.writeFieldEnd();
		}
		oprot.writeFieldBegin(UPLOAD_UID_FIELD_DESC);
		oprot.writeI64(this.uploadUid);
		oprot.writeFieldEnd();
		if (this.severity != null) {
			oprot.writeFieldBegin(SEVERITY_FIELD_DESC);
			oprot.writeString(this.severity);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldBegin(SID_FIELD_DESC);
		oprot.writeI64(this.sid);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(SSID_FIELD_DESC);
		oprot.writeI64(this.ssid);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(OWID_FIELD_DESC);
		oprot.writeI64(this.owid);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(PCU_FIELD_DESC);
		oprot.writeI64(this.pcu);
		oprot.writeFieldEnd();
		if (this.extPar != null) {
			oprot.writeFieldBegin(EXT_PAR_FIELD_DESC);
			oprot.writeString(this.extPar);
			oprot.writeFieldEnd();
		}
		// The stop marker is what ends read's loop on the receiving side; leaving it out would
		// make a reader run into the bytes that follow.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	// Prints every field in id order, with "null" for unset strings or lists and long values shown
	// regardless of their bits. A new instance prints as "MmsReport(serial:null, uid:0,
	// reportTime:null, ..." and so on through extPar:null. After the first field, first is always
	// false, so a separator comes before each later field.
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("MmsReport(");
		boolean first = true;

		sb.append("serial:");
		if (this.serial == null) {
			sb.append("null");
		}
		else {
			sb.append(this.serial);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("uid:");
		sb.append(this.uid);
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("reportTime:");
		if (this.reportTime == null) {
			sb.append("null");
		}
		else {
			sb.append(this.reportTime);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("reportComment:");
		if (this.reportComment == null) {
			sb.append("null");
		}
		else {
			sb.append(this.reportComment);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("attachments:");
		if (this.attachments == null) {
			sb.append("null");
		}
		else {
			sb.append(this.attachments);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("uploadUid:");
		sb.append(this.uploadUid);
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("severity:");
		if (this.severity == null) {
			sb.append("null");
		}
		else {
			sb.append(this.severity);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("sid:");
		sb.append(this.sid);
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("ssid:");
		sb.append(this.ssid);
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("owid:");
		sb.append(this.owid);
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("pcu:");
		sb.append(this.pcu);
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("extPar:");
		if (this.extPar == null) {
			sb.append("null");
		}
		else {
			sb.append(this.extPar);
		}
		first = false;
		sb.append(")");
		return sb.toString();
	}

	// Empty: every field has the default requirement, so neither read nor write enforces any
	// field.
	public void validate() throws TException {
	}

	// Replaces default Java serialization with the compact-protocol bytes of the struct, so the
	// stream holds the Thrift encoding rather than the Java fields.
	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			// Protocol errors are wrapped in IOException, because writeObject may only throw
			// IOException.
			write(new TCompactProtocol(new TIOStreamTransport(out)));
		}
		catch (TException te) {
			throw new IOException(te);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			// Deserialization does not run field initializers, so the BitSet would otherwise be
			// null and the first set-bit call inside read would fail. A BitSet grows as needed, so
			// a starting size of 1 still holds all six bits.
			__isset_bit_vector = new BitSet(1);
			read(new TCompactProtocol(new TIOStreamTransport(in)));
		}
		catch (TException te) {
			throw new IOException(te);
		}
	}
}
