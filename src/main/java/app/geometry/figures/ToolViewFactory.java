/*
 * Maps a construction type to its tool view and wraps that view in a ConstructionView, which
 * receives the type and is the view returned. Each listed type gets its own tool class, and any
 * other type returns null, so callers must handle a null view.
 */
package app.geometry.figures;

import android.content.Context;
import android.view.View;

import app.geometry.task.ConstructionType;

/**
 * Фабрика для инструментальных плиток - представлений задач по графическим построениям
 * в зависимости от типа конструкции.
 */

public class ToolViewFactory {

    public static View createView(ConstructionType constructionType, Context context) {
        ToolControl toolControl;
        // Every branch returns, so no case falls through into the next.
        switch (constructionType) {
            case TwoPoints:
                toolControl = new LineConstructionView(context);
                return new ConstructionView(context, toolControl, constructionType);
           case Segment:
                toolControl = new SegmentView(context);
               return new ConstructionView(context, toolControl, constructionType);
           case ReflectAboutLine:
               toolControl = new ReflectAboutLineView(context);
               return new ConstructionView(context, toolControl, constructionType);
           case ReflectAboutPoint:
               toolControl = new ReflectAboutPointView(context);
               return new ConstructionView(context, toolControl, constructionType);
           case TranslateByVector:
               toolControl = new ReflectedPointView(context);
               return new ConstructionView(context, toolControl, constructionType);
            default:
                return null;
        }
    }
}
