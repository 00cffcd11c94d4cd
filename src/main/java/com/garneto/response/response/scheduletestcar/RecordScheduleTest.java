/*
 * The field names match the server's JSON keys, so Gson fills them without annotations; renaming a
 * field leaves it null without any error.
 */
package com.garneto.response.response.scheduletestcar;

/**
 * One test drive in progress, as the schedule list shows it.
 */
public class RecordScheduleTest {
    private Integer id;
    private String cust_name;
    private String phone;
    private String location;
    /**
     * Both dates stay in the server's text form; nothing here parses them.
     */
    private String from_date;
    private String to_date;

    public Integer getId() {
        return id;
    }

    public String getCust_name() {
        return cust_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getLocation() {
        return location;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }
}
