/*
 * Holds the loyalty details of a customer profile as Gson-annotated Strings. Outgoing objects are
 * built through the constructor, which fills every field except ffid. Incoming objects are filled
 * by Gson from the profile JSON, and that is the only way ffid gets a value. Getters expose the
 * fields that are read back, while emailId and enrollingChannel have no getter.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * AirRewards (LMS) details of a customer profile: sent on sign-up and profile update, and read back
 * from the fetched profile.
 */
public class SIgnUpLmsDetails implements Serializable {

    @Expose
    @SerializedName("ffid")
    private String ffid;
    @Expose
    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    @Expose
    @SerializedName("emailId")
    private String emailId;
    @Expose
    @SerializedName("enrollingChannel")
    private String enrollingChannel;
    @Expose
    @SerializedName("language")
    private String language;
    @Expose
    @SerializedName("passportNum")
    private String passportNum;
    @Expose
    @SerializedName("headOFEmailId")
    private String headOFEmailId;
    @Expose
    @SerializedName("refferedEmail")
    private String refferedEmail;

    /**
     * Takes no ffid, so an object made here returns null from getFfid and, under Gson's defaults,
     * sends no ffid key.
     */
    public SIgnUpLmsDetails(String dateOfBirth, String emailId, String enrollingChannel,
            String language, String passportNum, String headOFEmailId, String refferedEmail) {
        this.dateOfBirth = dateOfBirth;
        this.emailId = emailId;
        this.enrollingChannel = enrollingChannel;
        this.language = language;
        this.passportNum = passportNum;
        this.headOFEmailId = headOFEmailId;
        this.refferedEmail = refferedEmail;
    }

    /**
     * Returns null unless the object was built from JSON that holds an ffid key.
     */
    public String getFfid() {
        return ffid;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getLanguage() {
        return language;
    }

    public String getPassportNum() {
        return passportNum;
    }

    public String getHeadOFEmailId() {
        return headOFEmailId;
    }

    public String getRefferedEmail() {
        return refferedEmail;
    }
}
