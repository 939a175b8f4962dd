/*
 * Queues two ad-loading tasks on the shared executor, but only when the advertisement component
 * reports that it is present. Both tasks get listeners that ignore success and failure, so
 * obtain() starts the loads and never learns the result.
 */
package com.template;

import com.BrateBex.AdvertisementReflection;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.news.v4.ads.ITurnADsLoad;
import com.jh.news.v4.ads.LoadADsTask;

public class InfoStreamAd {
    private ConcurrenceExcutor concurrenceExcutor;

    public InfoStreamAd() {
        // Holds the executor singleton fetched once at construction, so every obtain() call adds
        // its tasks to the same queue.
        concurrenceExcutor = ConcurrenceExcutor.getInstance();
    }

    public void obtain() {
        // Without the advertisement component, obtain() creates no tasks and queues nothing.
        if (AdvertisementReflection.hasAdvertisement()) {
            LoadADsTask infoSteamAdTask = new LoadADsTask(50, 22);
            infoSteamAdTask.setTurnADsLoad(new ITurnADsLoad() {

                @Override
                public void LoadADsSuccess() { }
                @Override
                public void LoadADsFailed() { }
            });
            LoadADsTask infoSteamBannerAdTask = new LoadADsTask(50, 23);
            infoSteamBannerAdTask.setTurnADsLoad(new ITurnADsLoad() {

                @Override
                public void LoadADsSuccess() { }
                @Override
                public void LoadADsFailed() { }
            });
        	concurrenceExcutor.addTask(infoSteamAdTask);
        	concurrenceExcutor.addTask(infoSteamBannerAdTask);
        }
    }
}
