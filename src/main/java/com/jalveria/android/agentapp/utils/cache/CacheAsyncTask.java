/*
 * Performs one maintenance step on the shared ImageCache off the calling thread, chosen by an
 * AbsImageLoader MESSAGE_ code passed as the first execute argument.
 */
package com.jalveria.android.agentapp.utils.cache;

public class CacheAsyncTask extends ImageLoaderAsyncTask<Object, Void, Void> {

    @Override
    protected Void doInBackground(Object... params) {
        // The first argument must be an Integer; codes outside the four constants match no case
        // and do nothing.
        switch ((Integer) params[0]) {
            case AbsImageLoader.MESSAGE_CLEAR:
                if (ImageCache.getInstance() != null) ImageCache.getInstance().clearCache();
                break;
            case AbsImageLoader.MESSAGE_INIT_DISK_CACHE:
                if (ImageCache.getInstance() != null) ImageCache.getInstance().initDiskCache();
                break;
            case AbsImageLoader.MESSAGE_FLUSH:
                if (ImageCache.getInstance() != null) ImageCache.getInstance().flush();
                break;
            case AbsImageLoader.MESSAGE_CLOSE:
                if (ImageCache.getInstance() != null) ImageCache.getInstance().close();
                break;
        }
        return null;
    }

}
