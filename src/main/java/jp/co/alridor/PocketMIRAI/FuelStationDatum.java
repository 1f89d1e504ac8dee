/*
 * Holds one fuel station's values as a mutable bean, with a getter and a setter for each field.
 * Unset fields read as "" for text, -1 for id, status and updateDate, and
 * IFConfig.INVALID_LOCATION for longitude and latitude. These defaults let callers tell a missing
 * value from one that was set.
 */
package jp.co.alridor.PocketMIRAI;

public class FuelStationDatum {
	// data required
	
	/** id*/
	private long id = -1;
	
	/** longitude*/
	private double longitude = IFConfig.INVALID_LOCATION;
	
	/** latitude*/
	private double latitude = IFConfig.INVALID_LOCATION;
	
	
	/** station name*/
	private String name = "";
	
	/** station name, Kana*/
	private String nameKana = "";
	
	
	// data optional
	
	/** station name, English*/
	private String nameEng = "";
	
	
	// address
	
	/** postal code*/
	private String postalCode = "";
	
	/** address*/
	private String address = "";

	/** address, Kana*/
	private String addressKana = "";
	
	
	/** tel*/
	private String tel = "";
	
	/** fillable pressure*/
	private String fillablePressure = "";
	
	/** type*/
	private String type = "";
	
	/** status*/
	private int status = -1;
	
	/** opening date*/
	private String openingDate = "";

	/** opening hours*/
	private String openingHours = "";


	/** payment*/
	private String payment = "";
	
	/** url*/
	private String url = "";
	
	/** note*/
	private String note = "";
	
	/** supply*/
	private String supply = "";
	
	/** fee*/
	private String fee = "";
	
	/** update date */
	private long updateDate = -1;
	
	/**
	 * Leaves every field at its declared default; values come in only through the setters.
	 */
	public FuelStationDatum() {
		super();
	}
	
	public long getId() {
		return id;
	}
	
	/**
	 * Returns IFConfig.INVALID_LOCATION until setLongitude is called; latitude behaves the same
	 * way.
	 */
	public double getLongitude() {
		return longitude;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	
	public String getName() {
		return name;
	}
	
	public String getNameKana() {
		return nameKana;
	}
	
	public String getNameEng() {
		return nameEng;
	}
	
	public String getPostalCode() {
		return postalCode;
	}
	
	public String getAddress() {
		return address;
	}

	public String getAddressKana() {
		return addressKana;
	}

	public String getTel() {
		return tel;
	}
	
	public String getFillablePressure() {
		return fillablePressure;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * Status is held as an int, unlike most descriptive fields, and -1 is its unset value.
	 */
	public int getStatus() {
		return status;
	}
	
	public String getOpeningDate() {
		return openingDate;
	}

	public String getOpeningHours() {
		return openingHours;
	}

	
	public String getPayment() {
		return payment;
	}

	public String getUrl() {
		return url;
	}
	
	public String getNote() {
		return note;
	}
	
	public String getSupply() {
		return supply;
	}

	public String getFee() {
		return fee;
	}

	/**
	 * Returns -1 when no update date was set.
	 */
	public long getUpdateDate() {
		return updateDate;
	}

	/**
	 * Setters store values as given, with no range check, so -1 or INVALID_LOCATION can be set
	 * again on purpose.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	/**
	 * Text setters keep a null argument as is, and the matching getter then returns null instead
	 * of the "" default.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setNameKana(String nameKana) {
		this.nameKana = nameKana;
	}

	public void setNameEng(String nameEng) {
		this.nameEng = nameEng;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressKana(String addressKana) {
		this.addressKana = addressKana;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setFillablePressure(String fillablePressure) {
		this.fillablePressure = fillablePressure;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setOpeningDate(String openingDate) {
		this.openingDate = openingDate;
	}

	public void setOpeningHours(String openingHours) {
		this.openingHours = openingHours;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setSupply(String supply) {
		this.supply = supply;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}
	
}
