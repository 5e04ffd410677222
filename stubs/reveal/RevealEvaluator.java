// Stand-in for Material Components' CircularRevealWidget.CircularRevealEvaluator: interpolates centre and radius.
package reveal;

import android.animation.TypeEvaluator;

/**
 * Returns a fresh RevealInfo per call, where the library reuses one.
 */
public class RevealEvaluator implements TypeEvaluator<RevealInfo> {
    public static final RevealEvaluator EVALUATOR = new RevealEvaluator();

    @Override
    public RevealInfo evaluate(float fraction, RevealInfo start, RevealInfo end) {
        return new RevealInfo(start.centerX + fraction * (end.centerX - start.centerX),
                start.centerY + fraction * (end.centerY - start.centerY),
                start.radius + fraction * (end.radius - start.radius));
    }
}
