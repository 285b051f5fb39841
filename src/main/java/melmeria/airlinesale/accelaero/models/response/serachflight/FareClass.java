/*
 * Fare class record filled from JSON through Gson-annotated fields and exposed through getters
 * only. It can also travel between Android components as Serializable or Parcelable. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them: code, id flag and
 * id, cabin class, list flag and list, image URL, description, comment, type, fee, and template.
 * rank is not part of the parcel, so after a round trip it is null.
 */
package melmeria.airlinesale.accelaero.models.response.serachflight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FareClass implements Serializable, Parcelable {

    @Expose
    @SerializedName("fareClassId")
    private Integer fareClassId;
    @Expose
    @SerializedName("rank")
    private Object rank;
    @Expose
    @SerializedName("fareClassCode")
    private String fareClassCode;

    @Expose
    @SerializedName("logicalCabinClass")
    private String logicalCabinClass;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("comment")
    private String comment;
    @Expose
    @SerializedName("fareClassType")
    private String fareClassType;

    @Expose
    @SerializedName("additionalFareFee")
    private double additionalFareFee;
    @Expose
    @SerializedName("freeServices")
    private List<String> freeServices = null;
    @Expose
    @SerializedName("templateDTO")
    private FreeTemplateDTO templateDTO;

    public double getAdditionalFareFee() {
        return additionalFareFee;
    }

    public String getComment() {
        return comment;
    }

    public String getDescription() {
        return description;
    }

    public String getFareClassCode() {
        return fareClassCode;
    }

    public Integer getFareClassId() {
        return fareClassId;
    }

    public String getFareClassType() {
        return fareClassType;
    }

    public List<String> getFreeServices() {
        return freeServices;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLogicalCabinClass() {
        return logicalCabinClass;
    }

    public Object getRank() {
        return rank;
    }

    public FreeTemplateDTO getTemplateDTO() {
        return templateDTO;
    }

    protected FareClass(Parcel in) {
        fareClassCode = in.readString();
        // A zero flag means the id was null; any other value reads an int.
        if (in.readByte() == 0) {
            fareClassId = null;
        } else {
            fareClassId = in.readInt();
        }
        logicalCabinClass = in.readString();
        // Only a flag of exactly 0x01 reads the list; any other byte leaves it null.
        if (in.readByte() == 0x01) {
            freeServices = new ArrayList<String>();
            in.readList(freeServices, String.class.getClassLoader());
        } else {
            freeServices = null;
        }
        imageUrl = in.readString();
        description = in.readString();
        comment = in.readString();
        fareClassType = in.readString();
        additionalFareFee = in.readDouble();
        // Parcel.writeValue records the value's type before the value, so readValue can rebuild
        // it. The result is cast back and is null when null was written.
        templateDTO = (FreeTemplateDTO) in.readValue(FreeTemplateDTO.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fareClassCode);
        if (fareClassId == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(fareClassId);
        }
        dest.writeString(logicalCabinClass);
        if (freeServices == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(freeServices);
        }
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeString(comment);
        dest.writeString(fareClassType);
        dest.writeDouble(additionalFareFee);
        dest.writeValue(templateDTO);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<FareClass> CREATOR = new Parcelable.Creator<FareClass>() {
        @Override
        public FareClass createFromParcel(Parcel in) {
            return new FareClass(in);
        }

        @Override
        public FareClass[] newArray(int size) {
            return new FareClass[size];
        }
    };
}
