/*
 * Holds one test-drive history record and lets Android pass it between components as a Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Any field that is added or moved must therefore
 * change both methods together. Nullable Integer and Boolean values go out behind a marker byte,
 * because Parcel has no direct null form for them. The getters and setters hand out and store the
 * array references as they are.
 */
package com.garneto.response.response.searchdrivehistory;

import android.os.Parcel;
import android.os.Parcelable;

public class TestDriveHistoryRecords implements Parcelable {
    private String to_date;
    private String[] sales_executive = null;
    private String phone;
    private String[] reason;
    private String location;
    private String state;
    private String car_not_avl_upto;
    private Boolean re_scheduled;
    private String cust_name;
    private String car_not_avl_from;
    private Integer id;
    private String from_date;
    private String[] lead_id;

    /**
     * Reads id first: byte 0 means null, and any other byte means an int follows. Every later read
     * depends on this order matching writeToParcel exactly; one slip shifts all the fields after
     * it.
     */
    protected TestDriveHistoryRecords(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        to_date = in.readString();
        // createStringArray gives back null when writeStringArray was passed a null array, so a
        // null sales_executive survives the round trip. The same holds for reason and lead_id.
        sales_executive = in.createStringArray();

        phone = in.readString();

        reason = in.createStringArray();
        location = in.readString();
        state = in.readString();
        car_not_avl_upto = in.readString();
        byte tmpRe_scheduled = in.readByte();
        // Decodes three states: 0 gives null, 1 gives true, and any other byte gives false. For
        // example, the 2 that writeToParcel writes for Boolean.FALSE fails the == 1 test and comes
        // back as false.
        re_scheduled = tmpRe_scheduled == 0 ? null : tmpRe_scheduled == 1;
        cust_name = in.readString();
        car_not_avl_from = in.readString();
        from_date = in.readString();
        lead_id = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Marker byte 0 means no int follows, so the reader must check it before calling readInt.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(to_date);
        dest.writeStringArray(sales_executive);
        dest.writeString(phone);
        dest.writeStringArray(reason);
        dest.writeString(location);
        dest.writeString(state);
        dest.writeString(car_not_avl_upto);
        // Encodes re_scheduled as null → 0, true → 1, false → 2, so the constructor can tell an
        // unset value from false.
        dest.writeByte((byte) (re_scheduled == null ? 0 : re_scheduled ? 1 : 2));
        dest.writeString(cust_name);
        dest.writeString(car_not_avl_from);
        dest.writeString(from_date);
        dest.writeStringArray(lead_id);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled contents carry no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances. newArray supplies typed
     * arrays when whole arrays of records are unparcelled.
     */
    public static final Creator<TestDriveHistoryRecords> CREATOR = new Creator<TestDriveHistoryRecords>() {
        @Override
        public TestDriveHistoryRecords createFromParcel(Parcel in) {
            return new TestDriveHistoryRecords(in);
        }

        @Override
        public TestDriveHistoryRecords[] newArray(int size) {
            return new TestDriveHistoryRecords[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String[] getSales_executive() {
        return sales_executive;
    }

    public void setSales_executive(String[] sales_executive) {
        this.sales_executive = sales_executive;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String[] getReason() {
        return reason;
    }

    public void setReason(String[] reason) {
        this.reason = reason;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCar_not_avl_upto() {
        return car_not_avl_upto;
    }

    public void setCar_not_avl_upto(String car_not_avl_upto) {
        this.car_not_avl_upto = car_not_avl_upto;
    }

    public Boolean getRe_scheduled() {
        return re_scheduled;
    }

    public void setRe_scheduled(Boolean re_scheduled) {
        this.re_scheduled = re_scheduled;
    }

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public String getCar_not_avl_from() {
        return car_not_avl_from;
    }

    public void setCar_not_avl_from(String car_not_avl_from) {
        this.car_not_avl_from = car_not_avl_from;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String[] getLead_id() {
        return lead_id;
    }

    public void setLead_id(String[] lead_id) {
        this.lead_id = lead_id;
    }
}
