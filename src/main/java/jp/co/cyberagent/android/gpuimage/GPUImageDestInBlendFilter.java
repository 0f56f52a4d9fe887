/*
 * Blends two textures per pixel on the GPU. Where the first image's alpha is zero or below, its
 * colour passes through unchanged. Elsewhere each channel is lightened by the second image, and
 * the first image's alpha is kept.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDestInBlendFilter extends GPUImageTwoInputFilter {
    /**
     * Each channel computes des + (1 - des) * src, so des.r 0.5 and src.r 0.4 give 0.5 + 0.5 * 0.4
     * = 0.7; for inputs in 0..1 the result is never below either.
     */
    public static final String DEST_IN_BLEND_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " \n" +
            " uniform lowp float mixturePercent;\n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 src = texture2D(inputImageTexture, textureCoordinate);  \n" +
            "\t   lowp vec4 des = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "     \n" +
            "     \n" +
            "     lowp float r; \n" +
            "     lowp float g; \n" +
            " \t  lowp float b; \n" +
            "     if(src.a <= 0.0) {" +
            "      r = src.r;" +
            "        g = src.g;" +
            "   \t  b = src.b;" +
            " }" +
            "      else {" +
            "        \t  r =  des.r + (1.0- des.r) * src.r;   \n" +
			" \t  g =  des.g + (1.0- des.g) * src.g;   \n" +
			" \t  b =  des.b + (1.0- des.b) * src.b;  } \n" +
            " \t  gl_FragColor = vec4(r,g,b,src.a);    \n" +
            "      }";

    /**
     * Hands the fixed shader to the two-input base class; nothing else is configured here.
     */
    public GPUImageDestInBlendFilter() {
        super(DEST_IN_BLEND_FRAGMENT_SHADER);
    }
}
