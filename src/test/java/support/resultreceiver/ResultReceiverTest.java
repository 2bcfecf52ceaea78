/*
 * Writes a ResultReceiver to a Parcel and reads it back in the same process, then checks that both
 * share the same binder-side receiver. It then sends that receiver a raw transaction with code 1
 * carrying a result code and a Bundle, and expects both to reach the subclass's onReceiveResult.
 * The fields record what was delivered.
 */
package support.resultreceiver;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {
    int code;
    Bundle data;

    // Parcelled and read back in-process, a code-1 transaction reaches the subclass's onReceiveResult.
    @Test
    public void parcelledReceiverDeliversResult() throws Exception {
        ResultReceiver sender = new ResultReceiver(Parcel.obtain()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                code = resultCode;
                data = resultData;
            }
        };
        Parcel p = Parcel.obtain();
        sender.writeToParcel(p, 0);
        // Rewinds the parcel so that CREATOR reads from the start of what was just written.
        p.setDataPosition(0);
        ResultReceiver read = ResultReceiver.CREATOR.createFromParcel(p);
        assertSame(sender.receiver, read.receiver);

        Bundle b = new Bundle();
        b.putString("k", "v");
        Parcel in = Parcel.obtain();
        // Request layout: the interface token, the result code 7, a 1 marking that a Bundle
        // follows, then the Bundle itself.
        in.writeInterfaceToken("android.support.v4.os.IResultReceiver");
        in.writeInt(7);
        in.writeInt(1);
        b.writeToParcel(in, 0);
        // transact must return true, and onReceiveResult has already run by the time the
        // assertions below check code and data.
        assertTrue(read.receiver.asBinder().transact(1, in, Parcel.obtain(), 0));
        assertEquals(7, code);
        assertEquals("v", data.getString("k"));
    }
}
