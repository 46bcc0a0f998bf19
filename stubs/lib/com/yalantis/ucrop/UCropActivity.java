// Stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity): no UI, copies the source image to the destination.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows no crop screen: it copies the input bytes unchanged to the output, ignoring max size and
 * options, and finishes at once.
 */
public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (input == null || output == null) throw new NullPointerException("Both input and output Uri must be specified");
            ContentResolver resolver = getContentResolver();
            try (InputStream in = resolver.openInputStream(input); OutputStream out = resolver.openOutputStream(output)) {
                if (in == null || out == null) throw new IOException("Cannot open " + (in == null ? input : output));
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
