/*
 * Fills R.layout.secret with RequestManager.lastNotice in an editable field, the channel id from
 * GlobalState, the rights mask in decimal and a fixed text, then wires the button to a listener
 * that is given the edit field.
 */
package com.melnero.gpad.view;

import android.content.ContextWrapper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.network.RequestManager;

public class ScrectScreen extends WindowActivity {

  @Override
  public final void initData() {
    setContentView(R.layout.secret);

    final EditText ed = (EditText) findViewById(R.id.sce_et);
    ed.setText(RequestManager.lastNotice);
    final TextView tx = (TextView) findViewById(R.id.sce_tx1);
    tx.setText(GlobalState.getChannelId((ContextWrapper) this));

    final TextView tx2 = (TextView) findViewById(R.id.sce_tx2);
    tx2.setText(String.valueOf(GlobalState.rightsMask));
    final TextView tx3 = (TextView) findViewById(R.id.sce_tx3);
    tx3.setText(String.valueOf("2.21"));

    final Button btn = (Button) findViewById(R.id.sce_btn);
    // The listener gets the EditText itself rather than its current text, so edits made later are
    // reachable through it.
    btn.setOnClickListener(new ScrectSearchClickListener(this, ed));
  }

  @Override
  public final void onDataRefresh() {
  }

  @Override
  public final void onCleanup() {
  }
}
