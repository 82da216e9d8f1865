/*
 * Holds the four text fields of one device reading. DummyDatabase fills a new instance through the
 * setters for each cursor row, and PreviousCheckAdapter reads it through the getters. The fields
 * are also public. device_datetime carries the text that the adapter parses as epoch milliseconds
 * and that the database uses as its lookup and delete key.
 */
package oblebex.frequency.rpm.meter.strobe.strobelight.Classes;

public class ModalDummy {

    public String device_name;
    public String device_desc;
    public String device_rpm;
    public String device_datetime;


    public ModalDummy(String device_name, String device_desc, String device_rpm, String device_datetime) {
        this.device_name = device_name;
        this.device_desc = device_desc;
        this.device_rpm = device_rpm;
        this.device_datetime = device_datetime;

    }

    /**
     * Used by DummyDatabase, which fills the fields one by one through setters. Until then every
     * field is null.
     */
    public ModalDummy() {

    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_desc() {
        return device_desc;
    }

    public void setDevice_desc(String device_desc) {
        this.device_desc = device_desc;
    }

    public String getDevice_rpm() {
        return device_rpm;
    }

    public void setDevice_rpm(String device_rpm) {
        this.device_rpm = device_rpm;
    }

    public String getDevice_datetime() {
        return device_datetime;
    }

    public void setDevice_datetime(String device_datetime) {
        this.device_datetime = device_datetime;
    }
}
