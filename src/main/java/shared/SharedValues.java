package shared;

import android.content.Context;

/**
 * The receiver's settings model. ReplyForwardsReceiver makes one on each run and reads nothing
 * from it.
 */
public class SharedValues {

    public SharedValues(Context context) {
    }
}
