/*
 * Plain holder for one price summary row, read through getters by whatever displays it. All five
 * fields are strings, so the amount stays as already-formatted text.
 */
package melmeria.airlinesale.accelaero.viewmodel;

/**
 * One row of a price summary: up to three description parts (for example "1 x Adult",
 * "2 x Children", "1 x Infant"), the currency code and the amount as text.
 */
public class PriceSummary {

    private String descOne;
    private String descTwo;
    private String descThree;
    /**
     * The currency code shown next to price.
     */
    private String codePrice;
    private String price;

    public PriceSummary() {
    }

    /**
     * The only way to set descTwo and descThree, since they have no setters.
     */
    public PriceSummary(String descOne, String descTwo, String descThree, String codePrice, String price) {
        this.descOne = descOne;
        this.descTwo = descTwo;
        this.descThree = descThree;
        this.codePrice = codePrice;
        this.price = price;
    }

    public String getDescOne() {
        return descOne;
    }

    public void setDescOne(String descOne) {
        this.descOne = descOne;
    }

    public String getDescTwo() {
        return descTwo;
    }

    public String getDescThree() {
        return descThree;
    }

    public String getCodePrice() {
        return codePrice;
    }

    public void setCodePrice(String codePrice) {
        this.codePrice = codePrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
