// Stand-in for the game's matrix stack (yarn: MatrixStack) of position transforms.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        this.stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    /** push. */
    public void method_22903() {
        class_4665 top = this.stack.peek();
        this.stack.push(new class_4665(new Matrix4f(top.positionMatrix), new Matrix3f(top.normalMatrix)));
    }

    /** pop. */
    public void method_22909() {
        if (this.stack.size() == 1) {
            throw new IllegalStateException("Pose stack underflow");
        }
        this.stack.pop();
    }

    /** isEmpty: only the base entry is left. */
    public boolean method_22911() {
        return this.stack.size() == 1;
    }

    /** peek. */
    public class_4665 method_23760() {
        return this.stack.peek();
    }

    /** translate(double x, y, z). */
    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    /** translate(float x, y, z). */
    public void method_46416(float x, float y, float z) {
        this.stack.peek().positionMatrix.translate(x, y, z);
    }

    /** scale(x, y, z). */
    public void method_22905(float x, float y, float z) {
        class_4665 top = this.stack.peek();
        top.positionMatrix.scale(x, y, z);
        // Only unequal factors rescale the normal matrix in this stub; the game's stack compares
        // absolute values and flips the normal signs for an equal negative scale, which this stub
        // skips.
        if (x != y || y != z) {
            top.normalMatrix.scale(1.0f / x, 1.0f / y, 1.0f / z);
        }
    }

    /** multiply(rotation). */
    public void method_22907(Quaternionf rotation) {
        class_4665 top = this.stack.peek();
        top.positionMatrix.rotate(rotation);
        top.normalMatrix.rotate(rotation);
    }

    /** Entry: one pose of the stack. */
    public static final class class_4665 {
        final Matrix4f positionMatrix;
        final Matrix3f normalMatrix;

        class_4665(Matrix4f positionMatrix, Matrix3f normalMatrix) {
            this.positionMatrix = positionMatrix;
            this.normalMatrix = normalMatrix;
        }

        /** getPositionMatrix. */
        public Matrix4f method_23761() {
            return this.positionMatrix;
        }

        /** getNormalMatrix. */
        public Matrix3f method_23762() {
            return this.normalMatrix;
        }
    }
}
