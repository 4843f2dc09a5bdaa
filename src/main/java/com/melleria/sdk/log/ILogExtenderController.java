/*
 * Combines the extender interface with its manager interface and supplies an implementation that
 * keeps a list of extenders and passes each onExtend call to all of them in the order added.
 * Writers change the list while holding its lock, then publish a fresh array copy in a volatile
 * field. Readers use that array without locking, so a call in progress keeps the snapshot it
 * started with even if extenders are added or removed meanwhile.
 */
package com.melleria.sdk.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * extender controller
 *
 */
public interface ILogExtenderController extends ILogExtender ,ILogExtenderManager {


    class LogExtenderControllerImpl implements ILogExtenderController {

        private final List<ILogExtender> mExtenders = new ArrayList<ILogExtender>();
        private final ILogExtender[] EXTENDER_ARRAY_EMPTY = new ILogExtender[0];
        /**
         * Snapshot read by onExtend and extenderCount; it is replaced after every list change,
         * never modified in place.
         */
        private volatile ILogExtender[] forestAsArray = EXTENDER_ARRAY_EMPTY;


        private final ILogExtender mExtenderModel = new ILogExtender() {

            @Override
            public void onExtend(List<String> content, Thread logThread) {
                // Read the volatile field once so the whole loop runs over one consistent array.
                ILogExtender[] extenders = forestAsArray;
                for (ILogExtender extender : extenders) {
                    extender.onExtend(content, logThread);
                }
            }
        };

        @Override
        public void onExtend(List<String> content, Thread thread) {
            mExtenderModel.onExtend(content,thread);
        }

        @Override
        public void addExtender(ILogExtender extender) {
            if (extender == null) {
                throw new NullPointerException("extender == null");
            }

            synchronized (mExtenders) {
                mExtenders.add(extender);
                // Rebuilt inside the lock so the array always matches the list it was copied from.
                forestAsArray = mExtenders.toArray(new ILogExtender[mExtenders.size()]);
            }
        }

        @Override
        public void removeExtender(ILogExtender extender) {
            synchronized (mExtenders) {
                // Removing an extender that is not in the list leaves the snapshot untouched.
                if (!mExtenders.remove(extender)) {
                    return;
                }
                forestAsArray = mExtenders.toArray(new ILogExtender[mExtenders.size()]);
            }
        }

        @Override
        public void clearExtenders() {
            synchronized (mExtenders) {
                mExtenders.clear();
                forestAsArray = EXTENDER_ARRAY_EMPTY;
            }
        }

        @Override
        public List<ILogExtender> forest() {
            synchronized (mExtenders) {
                return Collections.unmodifiableList(new ArrayList<ILogExtender>(mExtenders));
            }
        }

        @Override
        public int extenderCount() {
            return forestAsArray.length;
        }
    }
}
