/*
 * Dialog showing a single message line; its layout is inflated when the object is built, so setMsg
 * works before show, while onCreate only attaches that view and blocks closing by outside touches.
 * LoadDLogKeyListener receives the dialog for key events.
 */
package bin.main;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import bin.mt.Main;

public class LoadDLog extends Dialog{

    private TextView msg;
    
    private View view = Main.inflater.inflate(2130903072,null);
    
    public LoadDLog() {
        super(Main.m , 2131296256);
        this.setOnKeyListener(new LoadDLogKeyListener(this));
        msg = (TextView) view.findViewById(2131361792);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(view);
        setCanceledOnTouchOutside(false);
    }
    
    public void setMsg(String str) {
        msg.setText(str);
    }
}
