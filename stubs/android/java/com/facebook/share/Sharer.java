// Stand-in for the Facebook SDK (facebook-share).
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
