/*
 * Holds one TradeManager, one TraderConfigStore and the shared TradeDatabase for the whole
 * process, each built on first request. The database is opened eagerly in onCreate; onTerminate
 * drops only the manager, so a later getConfig call builds a new one.
 */
package com.melnero.gpad.application;

import android.app.Application;

public class PadApplication extends Application
{
    private TradeDatabase tradeDatabase;
    private TraderConfigStore settings;
    private TradeManager config;

    @Override
    public void onCreate()
    {
        getTradeDatabase();
        super.onCreate();
    }

    @Override
    public void onTerminate()
    {
        config = null;
        super.onTerminate();
    }

    public final synchronized TradeManager getConfig()
    {
        if (config == null)
        {
            config = new TradeManager(this);
        }
        return config;
    }

    public final synchronized TraderConfigStore getSettings()
    {
        if (settings == null)
        {
            settings = new TraderConfigStore(this);
        }
        return settings;
    }

    /**
     * Synchronized so that concurrent first calls open the single database only once.
     */
    public final synchronized TradeDatabase getTradeDatabase()
    {
        if (tradeDatabase == null)
        {
            tradeDatabase = TradeDatabase.getInstance(this);
            tradeDatabase.open();
        }
        return tradeDatabase;
    }
}
