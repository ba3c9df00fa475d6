/*
 * Entity holding a list of learners, each with an id and a name.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** A tutor's learners. */
public class TutorUserEn extends BaseEntity {

    public List<Learner> learners;

    public static class Learner extends BaseEntity {
        public long user_id;
        public String user_name;
    }
}
