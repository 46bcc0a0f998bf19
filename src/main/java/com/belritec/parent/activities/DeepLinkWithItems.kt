package com.belritec.parent.activities

import app.model.Worksheet

/**
 * Hands the deep link parameters and the worksheets on to the given [MainActivity].
 *
 * @param activity The activity that handles the deep link.
 * @param params The deep link parameters.
 * @param worksheets The worksheets that belong to the deep link.
 */
suspend fun DeepLinkWithItems(
    activity: MainActivity,
    params: Map<String, String?>?,
    worksheets: List<Worksheet>?
) {
  // Both params and worksheets may be null and are passed on unchanged.
  activity.deepLinkWithItems(params, worksheets)
}
