/*
 * Immutable structured name of a travel-document holder. Prefixes, given and middle names,
 * suffixes and titles are lists, so each can hold several parts, while surnamePrefix, surname and
 * nameType are single Strings.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Name of the travel document holder.
 */
public class DocHolderFormattedName {

    /**
     * List fields keep the caller's references; an empty list is written as [] and a null list
     * drops the key.
     */
    @Expose
    @SerializedName("namePrefix")
    private List<String> namePrefix;
    @Expose
    @SerializedName("givenName")
    private List<String> givenName;
    @Expose
    @SerializedName("middleName")
    private List<String> middleName;
    @Expose
    @SerializedName("surnamePrefix")
    private String surnamePrefix;
    @Expose
    @SerializedName("surname")
    private String surname;
    @Expose
    @SerializedName("nameSuffix")
    private List<String> nameSuffix;
    @Expose
    @SerializedName("nameTitle")
    private List<String> nameTitle;
    @Expose
    @SerializedName("nameType")
    private String nameType;

    /**
     * surnamePrefix and surname are adjacent String parameters, so swapping them compiles without
     * error.
     */
    public DocHolderFormattedName(List<String> namePrefix, List<String> givenName, List<String> middleName,
            String surnamePrefix, String surname, List<String> nameSuffix, List<String> nameTitle,
            String nameType) {
        this.namePrefix = namePrefix;
        this.givenName = givenName;
        this.middleName = middleName;
        this.surnamePrefix = surnamePrefix;
        this.surname = surname;
        this.nameSuffix = nameSuffix;
        this.nameTitle = nameTitle;
        this.nameType = nameType;
    }
}
