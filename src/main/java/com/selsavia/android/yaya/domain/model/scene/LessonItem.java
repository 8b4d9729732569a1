package com.selsavia.android.yaya.domain.model.scene;

import com.selsavia.android.yaya.domain.detail.Lesson;

/**
 * A scene listed in a course: the same data as {@link Lesson}, whose members it keeps.
 */
public class LessonItem extends Lesson {
}
