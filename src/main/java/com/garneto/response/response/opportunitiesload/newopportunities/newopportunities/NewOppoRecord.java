/*
 * Holds one opportunity record as Odoo sends it, field for field. Most members store and return
 * values unchanged. Two getters reshape their data: planned revenue always comes back non-null and
 * in plain notation, and the telecaller always comes back as a text array, whatever was stored.
 * Many fields are typed Object so that they can take either false or a structured value, which
 * leaves the type checks to whoever reads them.
 */
package com.garneto.response.response.opportunitiesload.newopportunities.newopportunities;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class NewOppoRecord {
    private Integer color;

    /**
     * A BigDecimal, so a fractional amount is held exactly. Odoo sends it as a float, and the
     * getter drops the trailing zeros, so 525000.0 reads 525000 and 550000.5 as sent. The other
     * numeric fields are Integer and can be null.
     */
    private BigDecimal planned_revenue;

    private List<Object> tag_ids;

    /**
     * The String[] getters return the stored array itself, so changing an element through
     * getCompany_currency(), getStage_id() or getActivity_ids() changes this record.
     */
    private String[] company_currency;

    /**
     * Typed Object, like sales_consultant, team_lead_id, partner_id, region_id, car_model,
     * location_id and showroom_id, so the stored value can be any shape. A reader has to test its
     * type with instanceof before casting.
     */
    private Object sales_lead_id;

    /**
     * Typed Object, as Odoo sends false when the field is empty and its text otherwise. The same
     * applies to activity_date_deadline, partner_address_email and activity_summary.
     */
    private Object activity_state;

    private Object sales_consultant;

    private Integer message_needaction_counter;

    private String[] stage_id;

    private Object activity_date_deadline;

    private Object partner_address_email;

    private String[] activity_ids;

    private String user_email;

    private Object team_lead_id;

    private Object partner_id;

    /**
     * Typed Object, as Odoo sends false when no telecaller is set. The getter gives no entries
     * then, and the list's entries as text otherwise. user_id is Object for the same reason.
     */
    private Object telecaller_id;

    private String phone;

    private Object region_id;

    private Object car_model;

    private String kanban_state;

    private Object location_id;

    private Object user_id;

    private Boolean active;

    private String priority;

    private String name;

    private Object showroom_id;

    private Integer id;

    private Object activity_summary;

    public void setActivity_summary(Object activity_summary){
        this.activity_summary = activity_summary;
    }
    public Object getActivity_summary(){
        return this.activity_summary;
    }
    public void setColor(Integer color){
        this.color = color;
    }
    public Integer getColor(){
        return this.color;
    }
    public void setPlanned_revenue(BigDecimal planned_revenue){
        this.planned_revenue = planned_revenue;
    }
    /**
     * A null amount reads as zero, so callers never see null. stripTrailingZeros turns 525000.0
     * into 525 with scale -4, whose toString is 5.25E+5. setScale(0) then brings it back to plain
     * 525000, which is exact because a scale of 0 only adds digits. 550000.50 strips to 550000.5
     * with scale 1 and is returned as it is.
     */
    public BigDecimal getPlanned_revenue(){
        BigDecimal revenue = this.planned_revenue == null ? BigDecimal.ZERO : this.planned_revenue.stripTrailingZeros();
        return revenue.scale() < 0 ? revenue.setScale(0) : revenue;
    }
    public void setTag_ids(List<Object> tag_ids){
        this.tag_ids = tag_ids;
    }
    public List<Object> getTag_ids(){
        return this.tag_ids;
    }
    public void setCompany_currency(String[] company_currency){
        this.company_currency = company_currency;
    }
    public String[] getCompany_currency(){
        return this.company_currency;
    }
    public void setSales_lead_id(Object sales_lead_id){
        this.sales_lead_id = sales_lead_id;
    }
    public Object getSales_lead_id(){
        return this.sales_lead_id;
    }
    public void setActivity_state(Object activity_state){
        this.activity_state = activity_state;
    }
    public Object getActivity_state(){
        return this.activity_state;
    }
    public void setSales_consultant(Object sales_consultant){
        this.sales_consultant = sales_consultant;
    }
    public Object getSales_consultant(){
        return this.sales_consultant;
    }
    public void setMessage_needaction_counter(Integer message_needaction_counter){
        this.message_needaction_counter = message_needaction_counter;
    }
    public Integer getMessage_needaction_counter(){
        return this.message_needaction_counter;
    }
    public void setStage_id(String[] stage_id){
        this.stage_id = stage_id;
    }
    public String[] getStage_id(){
        return this.stage_id;
    }
    public void setActivity_date_deadline(Object activity_date_deadline){
        this.activity_date_deadline = activity_date_deadline;
    }
    public Object getActivity_date_deadline(){
        return this.activity_date_deadline;
    }
    public void setPartner_address_email(Object partner_address_email){
        this.partner_address_email = partner_address_email;
    }
    public Object getPartner_address_email(){
        return this.partner_address_email;
    }
    public void setActivity_ids(String[] activity_ids){
        this.activity_ids = activity_ids;
    }
    public String[] getActivity_ids(){
        return this.activity_ids;
    }
    public void setUser_email(String user_email){
        this.user_email = user_email;
    }
    public String getUser_email(){
        return this.user_email;
    }
    public void setTeam_lead_id(Object team_lead_id){
        this.team_lead_id = team_lead_id;
    }
    public Object getTeam_lead_id(){
        return this.team_lead_id;
    }
    public void setPartner_id(Object partner_id){
        this.partner_id = partner_id;
    }
    public Object getPartner_id(){
        return this.partner_id;
    }
    /**
     * Stores the array as a list view, which is what the getter looks for. The view is fixed-size
     * and backed by the caller's array, so later writes to that array show through. A null
     * argument stores null.
     */
    public void setTelecaller_id(String[] telecaller_id){
        this.telecaller_id = telecaller_id == null ? null : Arrays.asList(telecaller_id);
    }
    /**
     * Anything that is not a List, whether false from Odoo or null, gives an empty array rather
     * than null. Otherwise each entry is turned into text with String.valueOf, so a two-entry list
     * gives a two-element array, and a null entry becomes the text "null".
     */
    public String[] getTelecaller_id(){
        if (!(this.telecaller_id instanceof List)) {
            // A fresh empty array on each call, so a caller can hold or modify it without
            // affecting this record.
            return new String[0];
        }
        List<?> entries = (List<?>) this.telecaller_id;
        String[] texts = new String[entries.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(entries.get(i));
        }
        return texts;
    }
    public void setPhone(String phone){
        this.phone = phone;
    }
    public String getPhone(){
        return this.phone;
    }
    public void setRegion_id(Object region_id){
        this.region_id = region_id;
    }
    public Object getRegion_id(){
        return this.region_id;
    }
    public void setCar_model(Object car_model){
        this.car_model = car_model;
    }
    public Object getCar_model(){
        return this.car_model;
    }
    public void setKanban_state(String kanban_state){
        this.kanban_state = kanban_state;
    }
    public String getKanban_state(){
        return this.kanban_state;
    }
    public void setLocation_id(Object location_id){
        this.location_id = location_id;
    }
    public Object getLocation_id(){
        return this.location_id;
    }
    public void setUser_id(Object user_id){
        this.user_id = user_id;
    }
    public Object getUser_id(){
        return this.user_id;
    }
    public void setActive(Boolean active){
        this.active = active;
    }
    public Boolean getActive(){
        return this.active;
    }
    public void setPriority(String priority){
        this.priority = priority;
    }
    public String getPriority(){
        return this.priority;
    }
    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return this.name;
    }
    public void setShowroom_id(Object showroom_id){
        this.showroom_id = showroom_id;
    }
    public Object getShowroom_id(){
        return this.showroom_id;
    }
    public void setId(Integer id){
        this.id = id;
    }
    public Integer getId(){
        return this.id;
    }

}
