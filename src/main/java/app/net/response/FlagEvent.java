package app.net.response;

/**
 * Event carrying one boolean, always set by the constructor.
 */
public class FlagEvent extends Event {

    public boolean flag = false;

    public FlagEvent(boolean flag) {
        super();
        this.flag = flag;
    }
}
