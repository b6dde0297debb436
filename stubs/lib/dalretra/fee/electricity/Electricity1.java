/*
 * Stand-in for the electricity bill query/payment screen of the separate fee-payment (billing)
 * module dalretra.fee, which is not part of this tree: it only says the service is not available here.
 */
package dalretra.fee.electricity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class Electricity1 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("电费查缴");
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("电费查缴服务在此不可用");
		setContentView(text);
	}
}
