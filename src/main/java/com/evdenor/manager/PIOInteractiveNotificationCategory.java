/*
 * Converts a notification category, a name plus an ordered list of buttons, to and from a flat
 * JSON string under the keys orcl_category and orcl_btns. fromFlatString reads the name, then
 * re-serialises each button entry and hands it to the button class's own fromFlatString;
 * toFlatString builds each button's JSON the same way and nests it in an array. Both directions
 * are all-or-nothing: a missing name, an empty button list or any button that fails to convert
 * makes the whole result null.
 */
package com.evdenor.manager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PIOInteractiveNotificationCategory
{
    private String category;

    /**
     * Starts as an empty list so buttons can be added without a null check;
     * addInteractiveNotificationButton ignores null entries.
     */
    private List<PIOInteractiveNotificationButton> interactiveNotificationButtons = new ArrayList<>();

    static PIOInteractiveNotificationCategory fromFlatString(String flatString)
    {
        PIOLogger.v("PIONC gO flatString: " + flatString);

        PIOInteractiveNotificationCategory interactiveNotificationCatObj = null;

        if (TextUtils.isEmpty(flatString))
        {
            PIOLogger.v("PIOINC gO flatString null");
        }
        else
        {
            interactiveNotificationCatObj = new PIOInteractiveNotificationCategory();
            String value;

            try
            {
                JSONObject jsonObject = new JSONObject(flatString);

                // Cleared when the name is missing, so the button array is never read for a
                // category that is already discarded.
                boolean isProceedingDownStructure = true;

                value = PIOCommonUtils.optString(jsonObject, "orcl_category");
                if (!TextUtils.isEmpty(value))
                {
                    interactiveNotificationCatObj.setCategory(value);
                }
                else
                {
                    PIOLogger.v("PIOINC gO category is empty");
                    interactiveNotificationCatObj = null;
                    isProceedingDownStructure = false;
                }

                if (isProceedingDownStructure)
                {
                    // optJSONArray gives null when the key is absent or not an array, which is
                    // handled the same way as an empty array below.
                    JSONArray interactiveNotificationButtons = jsonObject.optJSONArray("orcl_btns");
                    if (interactiveNotificationButtons != null && interactiveNotificationButtons.length() > 0)
                    {
                        PIOInteractiveNotificationButton iNButtonObj;
                        for (int i = 0; i < interactiveNotificationButtons.length(); i++)
                        {
                            jsonObject = interactiveNotificationButtons.optJSONObject(i);
                            // Entries that are not JSON objects are skipped
                            if (jsonObject != null)
                            {
                                // The entry is turned back into a string because the button parser
                                // only accepts flat strings.
                                iNButtonObj = PIOInteractiveNotificationButton.fromFlatString(jsonObject.toString());
                                if (iNButtonObj == null)
                                {
                                    PIOLogger.v("PIOINC gO button is null at " + i);
                                    // One bad button discards the whole category: buttons [a valid
                                    // one, one with no id] yield null, not a category with one
                                    // button.
                                    interactiveNotificationCatObj = null;
                                    break;
                                }
                                interactiveNotificationCatObj.addInteractiveNotificationButton(iNButtonObj);
                            }
                        }
                    }
                    else
                    {
                        // A category with no buttons is rejected just like one with no name.
                        PIOLogger.v("PIOINC gO buttons array is empty");
                        interactiveNotificationCatObj = null;
                    }
                }
            }
            catch (JSONException ex)
            {
                PIOLogger.v("PIOINC gO "+ ex.getMessage());
                interactiveNotificationCatObj = null;
            }
        }
        return interactiveNotificationCatObj;
    }

    String toFlatString()
    {
        JSONObject jsonObject = new JSONObject();
        // A category with no name or no buttons has no flat form, matching what fromFlatString
        // rejects.
        if (TextUtils.isEmpty(category) || interactiveNotificationButtons == null || interactiveNotificationButtons.isEmpty())
        {
            return null;
        }
        try
        {
            jsonObject.put("orcl_category", category);
            JSONArray interactiveNotificationButtonArray = new JSONArray();
            for (PIOInteractiveNotificationButton button : interactiveNotificationButtons)
            {
                String buttonFlatString = button.toFlatString();
                if (buttonFlatString == null)
                {
                    PIOLogger.v("PIOINC gF button flatString is null");
                    // A button without an id makes the whole category unserialisable instead of
                    // being left out of the array.
                    return null;
                }
                // Parsed back into a JSONObject so the array holds nested objects rather than
                // quoted strings.
                interactiveNotificationButtonArray.put(new JSONObject(buttonFlatString));
            }
            jsonObject.put("orcl_btns", interactiveNotificationButtonArray);
        }
        catch (JSONException ex)
        {
            PIOLogger.e(ex.getMessage());
            return null;
        }
        PIOLogger.v("PIOINC gF flatString: " + jsonObject);
        return jsonObject.toString();
    }

    public void addInteractiveNotificationButton(PIOInteractiveNotificationButton interactiveNotificationButton)
    {
        if (interactiveNotificationButton != null)
        {
            this.interactiveNotificationButtons.add(interactiveNotificationButton);
        }
    }

    public String getCategory()
    {
        return category;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes this category.
     */
    public List<PIOInteractiveNotificationButton> getInteractiveNotificationButtons()
    {
        return interactiveNotificationButtons;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }
}
