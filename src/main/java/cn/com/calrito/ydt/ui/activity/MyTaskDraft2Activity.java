package cn.com.calrito.ydt.ui.activity;

/**
 * 我的任务 (taskType 0: 已发布, 还没有人接), 与草稿同一界面 (MyTaskDraftActivity)
 */
public class MyTaskDraft2Activity extends MyTaskDraftActivity {
}
