/*
 * Tracks the clips recorded in one session: an in-memory list with a running total duration, plus
 * a project file on disk that is rewritten on every add and delete. The constructor creates a
 * project directory named from the current time. addClip2 appends a clip to the list, adds its
 * duration and merges it into the project file. deletePart and deleteAllPart undo that in the
 * list, the file and the clip media, and the media is deleted in the background. Rotation and
 * maximum duration are only stored and returned here.
 */
package com.aliyun.recorder;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.aliyun.common.utils.FileUtils;
import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.recorder.api.IClipManager;
import com.aliyun.svideo.sdk.internal.common.project.Clip;
import com.aliyun.svideo.sdk.internal.common.project.Project;
import com.aliyun.svideo.sdk.internal.common.project.ProjectUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ClipManager implements IClipManager {
    private int durationMs;
    /**
     * Copy-on-write, so the iterations below walk a snapshot and are not disturbed by a concurrent
     * add or delete.
     */
    private CopyOnWriteArrayList<Clip> clips = new CopyOnWriteArrayList();
    private File projectDir;
    private int maxDuration = Integer.MAX_VALUE;
    private JSONSupportImpl jsonSupport = new JSONSupportImpl();
    private int rotation;

    public ClipManager(Context context) {
        this.projectDir = ProjectUtil.newProjectDir(context, System.currentTimeMillis());
        if (!this.projectDir.exists()) {
            this.projectDir.mkdirs();
        }

    }

    /**
     * Each call queues one task on the serial executor, so file deletions run one at a time, in
     * the order requested and off the calling thread.
     */
    private void deleteFiles(String[] pathList) {
        (new ClipFileDeleteTask(this, pathList)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }

    /**
     * Read-modify-write of the project file: canvas size, GOP, bitrate and quality come from the
     * clip only when no project could be read, so the first clip of a session fixes them and later
     * clips are just appended.
     */
    private void saveClipToProject(Clip clip) {
        Project project;
        project = ProjectUtil.readProject(Project.getProjectFile(this.projectDir), this.jsonSupport);
        if (project == null) {
            project = new Project();
            project.setCanvasSize(clip.getMediaWidth(), clip.getMediaHeight());
            project.setGop(clip.getGop());
            project.setBps(clip.getBitrate());
            project.setVideoQuality(clip.getQuality());
        }

        project.getPrimaryTrack().addClip(clip);
        ProjectUtil.writeProject(project, Project.getProjectFile(this.projectDir), this.jsonSupport);
    }

    /**
     * When the track becomes empty the project file is deleted instead of written back, so a
     * session with no clips leaves no project file; nothing happens if no project can be read.
     */
    private void removeLastClipFromProject() {
        Project project = ProjectUtil.readProject(Project.getProjectFile(this.projectDir), this.jsonSupport);
        if (project != null) {
            project.getPrimaryTrack().removeLastClip();
            if (project.getPrimaryTrack().getClipList().size() == 0) {
                FileUtils.deleteFile(Project.getProjectFile(this.projectDir));
            } else {
                ProjectUtil.writeProject(project, Project.getProjectFile(this.projectDir), this.jsonSupport);
            }
        }

    }

    private void deleteProjectFile() {
        FileUtils.deleteFile(Project.getProjectFile(this.projectDir));
    }

    @Override
    public int getDuration() {
        return this.durationMs;
    }

    @Override
    public void setMaxDuration(int duration) {
        this.maxDuration = duration;
    }

    public void addClip2(Clip clip) {
        this.clips.add(clip);
        // Summed in long, then narrowed to int; for example 3000 + 2000 gives 5000.
        this.durationMs = (int)((long)this.durationMs + clip.getDurationMilli());
        this.saveClipToProject(clip);
    }

    protected void setRequestId(String requestId) {
        Project project = ProjectUtil.readProject(Project.getProjectFile(this.projectDir), this.jsonSupport);
        if (project != null) {
            project.setRequestID(requestId);
            ProjectUtil.writeProject(project, Project.getProjectFile(this.projectDir), this.jsonSupport);
        }

    }

    public int getClipCount() {
        return this.clips.size();
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void deletePart() {
        if (this.clips.size() != 0) {
            // Removes the newest clip: with clips of 3000 and 2000 ms the total drops from 5000 to
            // 3000, the project loses its last clip and the 2000 ms file is queued for deletion.
            // Does nothing on an empty list.
            Clip clip = (Clip)this.clips.remove(this.clips.size() - 1);
            this.durationMs = (int)((long)this.durationMs - clip.getDurationMilli());
            this.removeLastClipFromProject();
            this.deleteFiles(new String[]{clip.getPath()});
        }
    }

    @Override
    public void deleteAllPart() {
        // The project file is deleted first, then one deletion task is queued per clip, and only
        // then are the list and the total reset.
        this.deleteProjectFile();
        Iterator iterator = this.clips.iterator();

        while (iterator.hasNext()) {
            Clip clip = (Clip) iterator.next();
            this.deleteFiles(new String[]{clip.getPath()});
        }

        this.clips.clear();
        this.durationMs = 0;
    }

    @Override
    public int getMaxDuration() {
        return this.maxDuration;
    }

    @Override
    public int getRotation() {
        return this.rotation;
    }

    public Uri getProjectUri() {
        return Uri.fromFile(Project.getProjectFile(this.projectDir));
    }

    public CopyOnWriteArrayList<Clip> getClips() {
        return this.clips;
    }

    @Override
    public List<String> getClipPaths() {
        ArrayList paths = new ArrayList();
        Iterator iterator = this.clips.iterator();

        while (iterator.hasNext()) {
            Clip clip = (Clip) iterator.next();
            paths.add(clip.getPath());
        }

        return paths;
    }
}
