/*
 * Plain data holder for one fare rule: a booking class, a comment of any type, ondCode and
 * ondSequence, each stored exactly as set with no checks.
 */
package melmeria.airlinesale.accelaero.models.response.searchfareflight;

public class FareRules {
    private String bookingClass;

    private Object comment;

    private String ondCode;

    private String ondSequence;

    public String getBookingClass ()
    {
        return bookingClass;
    }

    public void setBookingClass (String bookingClass)
    {
        this.bookingClass = bookingClass;
    }

    public Object getComment ()
    {
        return comment;
    }

    public void setComment (Object comment)
    {
        this.comment = comment;
    }

    public String getOndCode ()
    {
        return ondCode;
    }

    public void setOndCode (String ondCode)
    {
        this.ondCode = ondCode;
    }

    public String getOndSequence ()
    {
        return ondSequence;
    }

    public void setOndSequence (String ondSequence)
    {
        this.ondSequence = ondSequence;
    }

    @Override
    public String toString()
    {
        // Lists the fields in the order bookingClass, ondSequence, comment, ondCode rather than
        // declaration order, and null fields print as "null".
        return "ClassPojo [bookingClass = "+bookingClass+", ondSequence = "+ondSequence+", comment = "+comment+", ondCode = "+ondCode+"]";
    }
}
