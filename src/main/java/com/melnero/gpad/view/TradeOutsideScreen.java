/*
 * Broker and account list screen driven by two request flags that onDataRefresh consumes. initData
 * reads the screen id and options from the intent extras, sets up the list with a slide-in layout
 * animation and queues the first list request. Static helpers and selectBroker set flags and the
 * static selectedIndex, and the next onDataRefresh turns each flag into a type 1001 request to the
 * screen manager. The static inSubScreen flag makes back return to the first list instead of
 * closing.
 */
package com.melnero.gpad.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.Toast;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.TradeDatabase;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.trade.TradeSession;

import java.util.Random;

public class TradeOutsideScreen extends WindowActivity {
    /**
     * Static, so it is shared by every instance of this screen.
     */
    static boolean inSubScreen = false;
    private Random randomGenerator;
    private boolean needInitRequest;
    boolean needSelectRequest;
    private int tradeId;
    private String[] brokerNames;
    ListView tradeOutsideList;
    private boolean showAccountList;
    private TradeDatabase tradeDb;
    /**
     * Index written into the select request; static and shared.
     */
    static int selectedIndex = 0;
    static int lastSelectedIndex;
    /**
     * Set to 1 by showBrokerList and back to 0 when back leaves the sub list.
     */
    byte pendingState;

    public TradeOutsideScreen() {
        this.tradeId = 0;
        this.showAccountList = false;
        this.needInitRequest = false;
        this.needSelectRequest = false;
    }

    @Override
    public final void initData() {
        this.tradeDb = TradeDatabase.getInstance(this);
        this.tradeDb.close();
        this.randomGenerator = new Random();
        // getExtras is used without a null check, so the starting intent must carry extras holding
        // screenId.
        Bundle bundle = getIntent().getExtras();
        this.screenId = bundle.getInt("screenId");
        this.tradeId = bundle.getInt("tradeid");
        this.showAccountList = bundle.getBoolean("accountlist");
        setContentView(R.layout.tradeoutside_layout);
        this.tradeOutsideList = (ListView)findViewById(R.id.tradeoutside_list);
        this.tradeOutsideList.setOnItemClickListener(new TradeOutsideItemClickListener(this));
        AnimationSet animation = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(50);
        animation.addAnimation(alphaAnimation);
        // Each row fades in over 50 ms while sliding down from one own height above (type 1 is
        // relative to self); the controller starts each row half the animation length after the
        // one before.
        TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -1.0f, 1, 0.0f);
        translateAnimation.setDuration(200);
        animation.addAnimation(translateAnimation);
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(animation, 0.5f);
        this.tradeOutsideList.setLayoutAnimation(layoutAnimationController);
        super.setScreenTitle(getString(R.string.brokes_list));
        // The first list request goes out on the next onDataRefresh, not here.
        this.needInitRequest = true;
    }

    @Override
    public final void onDataRefresh() {
        // Both flags can be set at once; the list request goes before the select request, and each
        // flag is cleared after sending, so one set gives one request.
        if(this.needInitRequest){
            RequestPacket request = new RequestPacket(1001);
            // Both requests start with byte 3, then 0 for the list or 1 for a selection, then the
            // index as an int, which is 0 for the list.
            request.writeByte(3);
            request.writeByte(0);
            request.writeInt(0);
            PendingRequest pendingRequest = new PendingRequest(request, this.screenId);
            ActivityMonitor.getInstance().getScreenManager().sendRequest(pendingRequest, true);
            request.release();
            this.needInitRequest = false;
        }
        if(this.needSelectRequest){
            int index = selectedIndex;
            RequestPacket request = new RequestPacket(1001);
            request.writeByte(3);
            request.writeByte(1);
            request.writeInt(index);
            PendingRequest pendingRequest = new PendingRequest(request, this.screenId);
            ActivityMonitor.getInstance().getScreenManager().sendRequest(pendingRequest, true);
            request.release();
            this.needSelectRequest = false;
        }
    }

    // A tapped account row: its selection goes out on the next onDataRefresh.
    static void saveCurrentSelection(TradeOutsideScreen screen) {
        screen.needSelectRequest = true;
    }

    // The list now shows TradeSession.brokers; taps pick a broker by name.
    static void showBrokerList(TradeOutsideScreen screen) {
        screen.brokerNames = TradeSession.brokers;
        screen.pendingState = 1;
    }

    // Back then returns to the first list (onKeyDown).
    static void finishSelection() {
        inSubScreen = true;
    }

    /**
     * Picks the first brokerNames entry equal to the name, so showBrokerList must have run first;
     * no match shows a long toast (1 is LENGTH_LONG) and changes nothing.
     */
    public final void selectBroker(String brokerName) {
        for(int i=0;i<this.brokerNames.length;i++){
            if(this.brokerNames[i].equals(brokerName)){
                this.needSelectRequest = true;
                selectedIndex = i;
                return;
            }
        }
        Toast.makeText(this, getString(R.string.brokes_end), 1).show();
    }

    @Override
    public final void onCleanup() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In the sub list, back asks for the first list again and keeps the screen open;
            // otherwise it finishes the screen, and false is returned either way.
            if (inSubScreen) {
                this.needInitRequest = true;
                this.pendingState = 0;
                inSubScreen = false;
            } else {
                finish();
            }
        }
        return false;
    }
}
