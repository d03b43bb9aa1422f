package mm.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import mm.expression.Expression;
import mm.expression.Expression.Type;
import mm.expression.Variable;

/** Chooses the unknown before solving or graphing. */
public class InputSolver {

    /**
     * An equation or range with several letters asks which one to solve for; everything else
     * calls applyVariable(null) at once. The flag has no effect here.
     */
    public void start(Expression expression, Activity activity, boolean flag, final SolveHandler.Listener listener) {
        List<String> names = new ArrayList<String>();
        letters(expression, names);
        Type type = expression.getType();
        if ((type == Type.EQUATION || type == Type.RANGE) && names.size() > 1) {
            final String[] items = names.toArray(new String[0]);
            new AlertDialog.Builder(activity).setTitle(Texts.get("Solve for"))
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.applyVariable(new Variable(items[which]));
                        }
                    }).show();
        } else {
            listener.applyVariable(null);
        }
    }

    private static void letters(Expression e, List<String> names) {
        if (e.getType() == Type.VARIABLE && !names.contains(e.getValue()))
            names.add(e.getValue());
        for (Expression arg : e.getArgs())
            letters(arg, names);
    }

    /** A copy where letters other than name are constants ("nan": all of them). */
    public static Expression substitute(Expression e, String name) {
        if (e.getType() == Type.VARIABLE && !e.getValue().equals(name))
            return new Expression(Type.CONSTANT, e.getValue());
        Expression[] args = new Expression[e.getArgs().size()];
        for (int i = 0; i < args.length; i++)
            args[i] = substitute(e.getArg(i), name);
        return Expression.of(e.getType(), e.getValue(), args);
    }
}
