// Stand-in for Meta Audience Network (com.facebook.ads): any ad object, as handed to listeners.
package com.facebook.ads;

public interface Ad {
}
