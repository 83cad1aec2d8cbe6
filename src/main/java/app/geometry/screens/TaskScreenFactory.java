/*
 * Maps a ShapeType to its task screen and to the tile color shown for it on the grid.
 * createTaskScreen returns a ShapeTaskScreen for any type, and createShapeIcon returns a
 * SizeHolder whose height field holds a packed color rather than a size.
 */
package app.geometry.screens;

import android.content.Context;
import android.graphics.Color;

import app.triangle3.ShapeType;

/**
 * Factory to create different type of task screens for geometry side of the app
 */
public class TaskScreenFactory {

    /**
     * The switch has only a default branch, so every shape type gets a ShapeTaskScreen, with the
     * info mode and lock flag passed through.
     */
    public static TaskScreen createTaskScreen(ShapeType type, Context context, int infoMode, boolean proLocked) {
        switch (type) {
            default:
                return new ShapeTaskScreen(context, type, infoMode, proLocked);
        }
    }

    /**
     * A null type throws NullPointerException at the enum switch.
     */
    public static SizeHolder createShapeIcon(ShapeType type, Context context)
    {
        SizeHolder holder = new SizeHolder();
        // Set before the switch, so a type matched by no case keeps this color.
        holder.setHeight(Color.rgb(0xE8, 0x4E, 0x0F));
        // Cases sharing a value form one color group, e.g. Circle, Annulus and Ellipse share one,
        // and Kite and Octagon share the polygon color.
        switch (type)
        {
            case Square:
            case Rhombus:
            case Rectangle:
                holder.setHeight(Color.rgb(0xE8, 0x4E, 0x0F));
                break;
            case Parallelogram:
                holder.setHeight(Color.rgb(0xE8, 0x4E, 0x0F));
                break;
            case Triangle:
                // Color.rgb packs full alpha with the three channels, so this value is 0xFFB51E1E;
                // every triangle case uses it.
                holder.setHeight(Color.rgb(0xB5, 0x1E, 0x1E));
                break;
            case RightTriangle:
                holder.setHeight(Color.rgb(0xB5, 0x1E, 0x1E));
                break;
            case PythagoreanTheorem:
                holder.setHeight(Color.rgb(0xEF, 0xB5, 0x16));
                break;
            case SineTheorem:
                holder.setHeight(Color.rgb(0xEF, 0xB5, 0x16));
                break;
            case CosineTheorem:
                holder.setHeight(Color.rgb(0xEF, 0xB5, 0x16));
                break;
            case HalfEquilateralTriangle:
                holder.setHeight(Color.rgb(0xB5, 0x1E, 0x1E));
                break;
            case EquilateralTriangle:
                holder.setHeight(Color.rgb(0xB5, 0x1E, 0x1E));
                break;
            case IsoscelesTriangle:
                holder.setHeight(Color.rgb(0xB5, 0x1E, 0x1E));
                break;
            case Circle:
                holder.setHeight(Color.rgb(0x89, 0x2A, 0x81));
                break;
            case Annulus:
                  holder.setHeight(Color.rgb(0x89, 0x2A, 0x81));
                  break;
            case Trapezoid:
                holder.setHeight(Color.rgb(0x27, 0x34, 0x8B));
                break;
            case RightTrapezoid:
                holder.setHeight(Color.rgb(0x27, 0x34, 0x8B));
                break;
            case IsoscelesTrapezoid:
                holder.setHeight(Color.rgb(0x27, 0x34, 0x8B));
                break;
            case Hexagon:
            case Dodecagon:
            case Pentagon:
                holder.setHeight(Color.rgb(0x37, 0xD6, 0xB3));
                break;
            case Sphere:
            case Cone:
            case TruncatedCone:
            case Barrel:
            case Cylinder:
                // Grouped case labels fall through to this single assignment.
                holder.setHeight(Color.rgb(0x00, 0xA0, 0xDB));
                break;
            case Cube:
                // Cube and all the prisms share one color; the pyramids and Tetrahedron share
                // another.
                holder.setHeight(Color.rgb(0x00, 0x6F, 0x57));
                break;
            case Cuboid:
                holder.setHeight(Color.rgb(0x00, 0x6F, 0x57));
                break;
            case SquarePrism:
                holder.setHeight(Color.rgb(0x00, 0x6F, 0x57));
                break;
            case PentagonalPrism:
                holder.setHeight(Color.rgb(0x00, 0x6F, 0x57));
                break;
            case UnregularTriangularPrism:
                holder.setHeight(Color.rgb(0x00, 0x6F, 0x57));
                break;
            case TriangularPrism:
                holder.setHeight(Color.rgb(0x00, 0x6F, 0x57));
                break;
            case HexagonPrism:
                holder.setHeight(Color.rgb(0x00, 0x6F, 0x57));
                break;
            case Tetrahedron:
                holder.setHeight(Color.rgb(0xFF, 0x69, 0x6D));
                break;
            case SquarePyramid:
                holder.setHeight(Color.rgb(0xFF, 0x69, 0x6D));
                break;
            case TriangularPyramid:
                holder.setHeight(Color.rgb(0xFF, 0x69, 0x6D));
                break;
            case HexagonPyramid:
                holder.setHeight(Color.rgb(0xFF, 0x69, 0x6D));
                break;
            case Ellipse:
                holder.setHeight(Color.rgb(0x89, 0x2A, 0x81));
                break;
            case Trigonometry:
            case ThalesTheorem:
                holder.setHeight(Color.rgb(0xEF, 0xB5, 0x16));
                break;
            case Kite:
            case Octagon:
                holder.setHeight(Color.rgb(0x37, 0xD6, 0xB3));
                break;
        }
        
        return holder;
    }
}
