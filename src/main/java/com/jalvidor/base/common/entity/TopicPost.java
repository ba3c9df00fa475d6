/*
 * A write-only body for a new topic that is filled through setters and serialized from its private
 * fields. Picture attachments arrive as a set of Uris and are stored as their string forms.
 */
package com.jalvidor.base.common.entity;

import android.net.Uri;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** A topic to publish in a topic group; attachments are the pictures' addresses. */
public class TopicPost extends BaseEntity {
    private long topicGroupId;
    private String title;
    private String content;
    private String addressName;
    private List<Long> attachmentIdList;
    /**
     * Boxed Doubles let null mean that no location was set; Gson leaves null fields out by
     * default.
     */
    private Double latitude;
    private Double longitude;
    private List<String> attachments;

    public void setTopicGroupId(long topicGroupId) {
        this.topicGroupId = topicGroupId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setAttachmentIdList(List<Long> attachmentIdList) {
        this.attachmentIdList = attachmentIdList;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setAttachments(Set<Uri> uris) {
        // Cleared first, so passing null removes any attachments set earlier.
        attachments = null;
        if (uris != null) {
            attachments = new ArrayList<>();
            for (Uri uri : uris) {
                // Each Uri becomes its string form; the order follows the set's iteration order,
                // and a set cannot hold the same Uri twice.
                attachments.add(uri.toString());
            }
        }
    }
}
