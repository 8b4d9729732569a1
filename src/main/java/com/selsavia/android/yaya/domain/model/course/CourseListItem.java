/*
 * Wraps either a lesson or a scene so both can sit in one list, with the type telling which.
 */
package com.selsavia.android.yaya.domain.model.course;

import com.selsavia.android.yaya.domain.model.scene.LessonItem;

/**
 * A row of a course: a lesson (type 0) or a scene (type 1).
 */
public class CourseListItem {
    /**
     * Fixed by the constructor: 0 means only getLesson is set and 1 means only getScene is; the
     * other getter returns null.
     */
    private int type;
    private LessonItem lesson;
    private SceneItem scene;

    public CourseListItem(LessonItem lesson) {
        this.lesson = lesson;
        this.type = 0;
    }

    public CourseListItem(SceneItem scene) {
        this.scene = scene;
        this.type = 1;
    }

    public int getType() {
        return type;
    }

    public LessonItem getLesson() {
        return lesson;
    }

    public SceneItem getScene() {
        return scene;
    }
}
