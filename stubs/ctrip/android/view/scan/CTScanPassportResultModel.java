/*
 * Stand-in for the host platform's card scanner: the result of scanning a passport.
 * Dates are yyyyMMdd; gender is "1" for male, "0" for female.
 */
package ctrip.android.view.scan;

public class CTScanPassportResultModel extends CTScanResultModel {
    /** Id of this scan's upload. */
    private String uuid = "";
    private String surname = "";
    private String givenname = "";
    private String passportNO = "";
    private String birthday = "";
    private String invalidDay = "";
    private String gender = "";
    /** Three-letter code of the issuing country. */
    private String country3Code = "";

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getGivenname() {
        return givenname;
    }

    public void setGivenname(String givenname) {
        this.givenname = givenname;
    }

    public String getPassportNO() {
        return passportNO;
    }

    public void setPassportNO(String passportNO) {
        this.passportNO = passportNO;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getInvalidDay() {
        return invalidDay;
    }

    public void setInvalidDay(String invalidDay) {
        this.invalidDay = invalidDay;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry3Code() {
        return country3Code;
    }

    public void setCountry3Code(String country3Code) {
        this.country3Code = country3Code;
    }
}
