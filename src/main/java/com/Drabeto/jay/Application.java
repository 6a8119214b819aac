package com.Drabeto.jay;

import com.galvafen.sdk.GalvaFenApplication;
import com.yunva.im.sdk.lib.YvLoginInit;

public class Application extends GalvaFenApplication {
	
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, after the GalvaFen base setup in super.onCreate().
        YvLoginInit.initApplicationOnCreate(this,"YOUR_YUNVA_APP_ID");
    }

}
