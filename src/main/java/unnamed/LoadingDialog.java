/*
 * Progress dialog with the R.style.dialog theme that the user cannot dismiss. It shows a message
 * in the title view of the dg_load layout.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bin.editor.Main;
import bin.editor.R;

/**
 * 自定义的"加载"进度对话框
 * 默认为主题是R.style.dialog
 */
public final class LoadingDialog extends Dialog {

    private View contentView ;

    private TextView titleView;

    public LoadingDialog(){
	super(Main.instance, R.style.dialog);
	
	// The layout is inflated here but attached only in onCreate. titleView is looked up now, so
	// setMessage works even before the dialog is first shown.
	LayoutInflater layoutInflater = Main.instance.getLayoutInflater();
	contentView = layoutInflater.inflate(R.layout.dg_load, null);

	// 防止返回键关闭对话框
	this.setOnKeyListener(new DialogKeyListener(this));
	titleView = (TextView) contentView.findViewById(R.id.title);
    }

    /**
     * 设置提示
     * 
     * @param message
     */
    public void setMessage(String message) {
	titleView.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(contentView);
	// 防止点击对话框外部区域关闭对话框
	this.setCanceledOnTouchOutside(false);
    }


}
