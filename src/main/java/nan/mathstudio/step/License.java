package nan.mathstudio.step;

import java.util.Date;

/**
 * A sale period: the first and the last moment of the discounted offer.
 */
public class License {
    private final Date start;
    private final Date end;

    public License(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public boolean contains(Date moment) {
        return !moment.before(start) && !moment.after(end);
    }
}
