/*
 * Converts a notification button between its fields and a flat JSON string with the keys id,
 * action and label. fromFlatString returns null for an empty string, malformed JSON or a missing
 * id, and otherwise a button with all three fields copied. toFlatString goes the other way and
 * returns null when the id is empty or the JSON cannot be built, which lets the category class
 * treat a null as a button it cannot use.
 */
package com.evdenor.manager;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PIOInteractiveNotificationButton
{
    private String id;

    private String action;

    private String label;

    static PIOInteractiveNotificationButton fromFlatString(String flatString)
    {
        PIOLogger.v("PIONB gO flatString: " + flatString);

        PIOInteractiveNotificationButton iNButton = null;
        if (TextUtils.isEmpty(flatString))
        {
            PIOLogger.v("PIOINB gO flatString null");
        }
        else
        {
            iNButton = new PIOInteractiveNotificationButton();
            String value;

            try
            {
                JSONObject jsonObject = new JSONObject(flatString);

                value = PIOCommonUtils.optString(jsonObject, "id");
                // The id is the only required key: without one the result becomes null and the
                // action and label steps below are skipped.
                if (!TextUtils.isEmpty(value))
                {
                    iNButton.setId(value);
                }
                else
                {
                    PIOLogger.v("PIOINB gO id is empty");
                    iNButton = null;
                }

                if (iNButton != null)
                {
                    value = PIOCommonUtils.optString(jsonObject, "action");
                    // The action is stored in both branches, so a parsed button may carry an empty
                    // action; only the logging differs.
                    if (!TextUtils.isEmpty(value))
                    {
                        iNButton.setAction(value);
                    }
                    else
                    {
                        PIOLogger.v("PIOINB gO action is empty");
                        iNButton.setAction(value);
                    }
                }

                if (iNButton != null)
                {
                    value = PIOCommonUtils.optString(jsonObject, "label");
                    if (!TextUtils.isEmpty(value))
                    {
                        iNButton.setLabel(value);
                    }
                    else
                    {
                        PIOLogger.v("PIOINB gO label is empty");
                        iNButton.setLabel(value);
                    }
                }
            }
            catch (JSONException ex)
            {
                // Any parse failure drops the whole button rather than returning one that is half
                // filled.
                PIOLogger.v("PIOINB gO " + ex.getMessage());
                iNButton = null;
            }
        }
        return iNButton;
    }

    String toFlatString()
    {
        JSONObject jsonObject = new JSONObject();
        // Without an id no JSON is built at all and the caller gets null.
        if (TextUtils.isEmpty(id))
        {
            return null;
        }
        try
        {
            jsonObject.put("id", id);
            // org.json's put removes the key when the value is null, so a null action leaves no
            // action key in the output.
            jsonObject.put("action", action);
            // The label is written only when non-empty, so a button with id b1, action open and no
            // label gives {"id":"b1","action":"open"}.
            if (!TextUtils.isEmpty(label))
            {
                jsonObject.put("label", label);
            }
        }
        catch (JSONException ex)
        {
            PIOLogger.e(ex.getMessage());
            return null;
        }
        PIOLogger.v("PIOINB gF flatString: " + jsonObject);
        return jsonObject.toString();
    }

    public String getAction()
    {
        return action;
    }

    public String getId()
    {
        return id;
    }

    public String getLabel()
    {
        return label;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
}
