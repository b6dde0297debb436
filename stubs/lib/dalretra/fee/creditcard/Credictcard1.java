/*
 * Stand-in for the credit-card repayment screen of the separate fee-payment (billing) module
 * dalretra.fee, which is not part of this tree: it only says the service is not available here.
 */
package dalretra.fee.creditcard;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class Credictcard1 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("信用卡还款");
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("信用卡还款服务在此不可用");
		setContentView(text);
	}
}
