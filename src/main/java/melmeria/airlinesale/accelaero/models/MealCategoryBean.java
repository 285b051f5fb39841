/*
 * Holds a category name and a highlight flag. Equality and hash use only the name, so two chips of
 * the same category count as equal whatever their highlight.
 */
package melmeria.airlinesale.accelaero.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One meal category chip of the meal screen and whether it is highlighted.
 */
public class MealCategoryBean {

    @Expose
    @SerializedName("mealCategory")
    private String mealCategory;
    @Expose
    @SerializedName("headerSelected")
    private boolean headerSelected;

    public String getMealCategory() {
        return mealCategory;
    }

    public void setMealCategory(String mealCategory) {
        this.mealCategory = mealCategory;
    }

    public void setHeaderSelected(boolean headerSelected) {
        this.headerSelected = headerSelected;
    }

    public boolean isHeaderSelected() {
        return headerSelected;
    }

    // Equal by category: EditMealSelectionFragment de-duplicates the chips through a LinkedHashSet.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MealCategoryBean)) return false;
        // Objects.equals treats two null categories as equal, so at most one null-category chip
        // survives a set.
        return Objects.equals(mealCategory, ((MealCategoryBean) o).mealCategory);
    }

    @Override
    public int hashCode() {
        // Must use the same field as equals; adding headerSelected here would put equal chips in
        // different hash buckets and break the de-duplication.
        return Objects.hashCode(mealCategory);
    }
}
