/*
 * Maps a passenger's travel documents from the check-in JSON through Gson's @SerializedName keys,
 * and lets APIInfo and its nested DocumentInfo travel between Android components as Parcelables.
 * APIInfo writes its document list as a typed list, and each DocumentInfo writes its six strings
 * in sequence. The reading constructors must read in exactly the same order as the writers.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * API (travel document) info of a check-in passenger.
 */
public class APIInfo implements Parcelable {

    @Expose
    @SerializedName("documentInfo")
    private List<DocumentInfo> documentInfo;

    public APIInfo() {
    }

    public List<DocumentInfo> getDocumentInfo() {
        return documentInfo;
    }

    /**
     * Rebuilds the list with DocumentInfo.CREATOR, so it must mirror writeTypedList in
     * writeToParcel; a null list written there comes back as null.
     */
    protected APIInfo(Parcel in) {
        documentInfo = in.createTypedArrayList(DocumentInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        // No file descriptors are in the parcelled data, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(documentInfo);
    }

    /**
     * Android looks up this static field by name to recreate APIInfo objects from a Parcel.
     */
    public static final Parcelable.Creator<APIInfo> CREATOR = new Parcelable.Creator<APIInfo>() {
        @Override
        public APIInfo createFromParcel(Parcel in) {
            return new APIInfo(in);
        }

        @Override
        public APIInfo[] newArray(int size) {
            return new APIInfo[size];
        }
    };

    /**
     * One travel document; docType holds an integer as text.
     */
    public static class DocumentInfo implements Parcelable {

        @Expose
        @SerializedName("docID")
        private String docID;
        @Expose
        @SerializedName("docType")
        private String docType;
        @Expose
        @SerializedName("gender")
        private String gender;
        @Expose
        @SerializedName("birthDate")
        private String birthDate;
        @Expose
        @SerializedName("expireDate")
        private String expireDate;
        @Expose
        @SerializedName("docHolderNationality")
        private String docHolderNationality;

        public String getDocID() {
            return docID;
        }

        public String getDocType() {
            return docType;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getDocHolderNationality() {
            return docHolderNationality;
        }

        /**
         * Reads the six strings in the same order writeToParcel writes them; swapping any two
         * lines on either side would silently shuffle values, for example putting gender into
         * docType.
         */
        protected DocumentInfo(Parcel in) {
            docID = in.readString();
            docType = in.readString();
            gender = in.readString();
            birthDate = in.readString();
            expireDate = in.readString();
            docHolderNationality = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order is the wire format that the Parcel constructor above depends on, so
            // a new field must be added at the same position in both.
            dest.writeString(docID);
            dest.writeString(docType);
            dest.writeString(gender);
            dest.writeString(birthDate);
            dest.writeString(expireDate);
            dest.writeString(docHolderNationality);
        }

        public static final Parcelable.Creator<DocumentInfo> CREATOR = new Parcelable.Creator<DocumentInfo>() {
            @Override
            public DocumentInfo createFromParcel(Parcel in) {
                return new DocumentInfo(in);
            }

            @Override
            public DocumentInfo[] newArray(int size) {
                return new DocumentInfo[size];
            }
        };
    }
}
