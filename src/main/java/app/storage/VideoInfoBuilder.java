/*
 * Gathers an id, streams, title and description, and builds a VideoInfoImpl only when the
 * collected data is valid.
 */
package app.storage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoBuilder {
    private String description;
    private List<StreamInfo> streams;
    private String id;
    private String title;

    public VideoInfoBuilder(@NonNull String id) {
        this.id = id;
        this.streams = new ArrayList<>();
    }

    /**
     * Returns null unless the id is non-empty and at least one stream was added. Title and
     * description are copied before prepareNamers so the title namer sees the title; streams that
     * share an itag keep only the last one added.
     */
    @Nullable
    public VideoInfoImpl build() {
        if (!this.isValid()) return null;

        VideoInfoImpl info = new VideoInfoImpl(this.id, this.streams);
        info.title = this.title;
        info.description = this.description;
        info.prepareNamers();

        return info;
    }

    public VideoInfoBuilder addStream(@NonNull StreamInfo info) {
        this.streams.add(info);
        return this;
    }

    public VideoInfoBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public VideoInfoBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(this.id) && !this.streams.isEmpty();
    }
}
