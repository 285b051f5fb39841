/*
 * Pairs a numeric question key with the customer's answer. Both values are fixed by the
 * constructor, since no setters exist, and Gson serializes them under the keys questionKey and
 * questionAnswer.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to one security question at registration.
 */
public class CustomerQuestionaire {
    @Expose
    @SerializedName("questionKey")
    private int questionKey;
    @Expose
    @SerializedName("questionAnswer")
    private String questionAnswer;

    public CustomerQuestionaire(int questionKey, String questionAnswer) {
        this.questionKey = questionKey;
        this.questionAnswer = questionAnswer;
    }
}
