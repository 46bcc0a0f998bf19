package app.repository.master

/**
 * [MasterRepository] implements [MasterSource]. It needs [MasterDao].
 */
class MasterRepository(
    val masterDao: MasterDao
) : MasterSource {
}
