/*
 * Starts a fresh record query only once bank info has loaded. It resets both offsets to 0 and the
 * page size to 30, releases TableView's static state, clears the table rows, then calls
 * queryRecords.
 */
package com.melnero.gpad.trade.bargain;

import android.view.View;

import com.melnero.gpad.ui.component.TableView;

final class RecordQueryClickListener
  implements View.OnClickListener
{
  final TransferRecordPage owner;

  RecordQueryClickListener(TransferRecordPage owner)
  {
    this.owner = owner;
  }

  @Override
  final public void onClick(View view)
  {
    if (this.owner.response != null)
    {
      this.owner.offset = 0;
      this.owner.lastOffset = 0;
      this.owner.pageSize = 30;
      TableView tableView = this.owner.listView;
      TableView.releaseStatic();
      this.owner.listView.clearRows();
      this.owner.queryRecords();
    }
  }
}
