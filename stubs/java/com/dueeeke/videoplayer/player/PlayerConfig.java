// Stand-in for DKVideoPlayer 2.x's PlayerConfig: the looping setting built for IjkVideoView.
package com.dueeeke.videoplayer.player;

public class PlayerConfig {

    final boolean mIsLooping;

    private PlayerConfig(Builder builder) {
        mIsLooping = builder.mIsLooping;
    }

    public static class Builder {

        private boolean mIsLooping;

        public Builder setLooping() {
            mIsLooping = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
